/*
 * Shows the only_pro message in the dark or light theme chosen from the stored preference. When it
 * closes, CoreUIActivity's onActivityResult puts the subject list back.
 */
package io.obvovo.obvovo.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.widget.TextView;

import io.obvovo.obvovo.R;

public class Locked extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(io.obvovo.obvovo.Utils.AppConstants.darkModeEnabled,false)?R.style.MainDarkAppTheme:R.style.MainLightAppTheme);
        setContentView(R.layout.fragment_only_pro);
        ((TextView) findViewById(R.id.mainTextView)).setText(R.string.only_pro);
    }
}
