/*
 * Shows a level-up screen for the current badge level. It picks one of three seven-entry message
 * tables by the selected level, indexes that table by the badge level, and fills in the message, a
 * "Level N" label and the badge icon. Everything is read once in onCreate and no state is kept.
 * The continue button only finishes the activity, which returns control to the caller that started
 * it for a result; CoreUIActivity does this with request code 4451 and shows an ad dialog
 * afterwards.
 */
package io.obvovo.obvovo.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;

import pl.droidsonroids.gif.GifImageView;

public class CongratsActivity extends AppCompatActivity {

    /**
     * Messages used when the selected level is 10. Entry i is shown for badge level i + 1, so the
     * seven entries cover badge levels 1 to 7. The first entry is the same text in all three
     * tables.
     */
    String[] gpaMessages = new String[]{
            "\nYou are on level 1\nKeeping working on Obvovo and We will give you estimated result on each level. This all works if you do the questions yourself. this is morally binding good luck. \n\nRead the guide in the next page.",
            "You have reached level 2\nKeeping working on Obvovo you have time, keep doing Obvovo and your estimated result will be from 1.0 GPA  \n\nRead the guide in the next page.\n",
            "You have reached level 3 \nKeep going you have time, keep doing Obvovo and your estimated result will be from 1.5 GPA\n\nRead the guide in the next page.",
            "You have reached level 4 \nYou have come this far, keep doing Obvovo and your estimated result will be from 2.0 GPA  based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You have reached level 5 \nYou have come this far, keep doing Obvovo and your estimated result will be from 2.5 GPA. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You have reached level 6 \nYou have come this far, keep doing Obvovo and your estimated result will be from 3.0 GPA. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You are Exceptional \n\nYou have reached level 7 \nYou have reached the limit. your estimated result will be from 3.5 GPA. based on the estimate you will pass but you can push forward even  further  \n\nRead the guide in the next page."};

    /**
     * Messages used when the selected level is 12, indexed by badge level the same way as
     * gpaMessages.
     */
    String[] pointsMessages = new String[]{
            "\nYou are on level 1\nKeeping working on Obvovo and We will give you estimated result on each level. This all works if you do the questions yourself. this is morally binding good luck. \n\nRead the guide in the next page.",
            "You have reached level 2\nKeeping working on Obvovo you have time, keep doing Obvovo and your estimated result will be from 0 - 100 points  \n\nRead the guide in the next page.\n",
            "You have reached level 3 \nKeep going you have time, keep doing Obvovo and your estimated result will be from 100 - 200 points\n\nRead the guide in the next page.",
            "You have reached level 4 \nYou have come this far, keep doing Obvovo and your estimated result will be from 200 - 300 points. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You have reached level 5 \nYou have come this far, keep doing Obvovo and your estimated result will be from 300 - 400 points. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You have reached level 6 \nYou have come this far, keep doing Obvovo and your estimated result will be from 400 - 500 points. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You are Exceptional \n\nYou have reached level 7 \nYou have reached the limit. your estimated result will be from 500 - 600 points. based on the estimate you will pass but you can push forward even  further  \n\nRead the guide in the next page."};

    /**
     * Messages used for every selected level other than 10 and 12, indexed by badge level like the
     * other two tables.
     */
    String[] percentileMessages = new String[]{
            "\nYou are on level 1\nKeeping working on Obvovo and We will give you estimated result on each level. This all works if you do the questions yourself. this is morally binding good luck. \n\nRead the guide in the next page.",
            "You have reached level 2\nKeeping working on Obvovo you have time, keep doing Obvovo and your estimated result will be 20 Percentile  \n\nRead the guide in the next page.\n",
            "You have reached level 3 \nKeep going you have time, keep doing Obvovo and your estimated result will be 30 Percentile\n\nRead the guide in the next page.",
            "You have reached level 4 \nYou have come this far, keep doing Obvovo and your estimated result will be 50 Percentile. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You have reached level 5 \nYou have come this far, keep doing Obvovo and your estimated result will be 60 Percentile. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You have reached level 6 \nYou have come this far, keep doing Obvovo and your estimated result will be 70 Percentile. based on the estimate you will pass but to get the right field you have to push further  \n\nRead the guide in the next page.",
            "You are Exceptional \n\nYou have reached level 7 \nYou have reached the limit. your estimated result will be 80 Percentile. based on the estimate you will pass but you can push forward even  further  \n\nRead the guide in the next page."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme comes from the dark-mode preference that CoreUIActivity.toggleNightMode flips,
        // defaulting to light when it was never stored. It is set before setContentView so that
        // the inflated views pick it up.
        setTheme(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(AppConstants.darkModeEnabled,false)?R.style.MainDarkAppTheme:R.style.MainLightAppTheme);
        setContentView(R.layout.fragment_show_gif);

        final GifImageView backgroundGif = findViewById(R.id.background_gif);

        final GifImageView gifImageView = findViewById(R.id.gifImageView);
        final AppCompatTextView levelTextView = findViewById(R.id.level_view);
        final TextView messageText = findViewById(R.id.some_text);

        AppCompatButton continueButton = findViewById(R.id.continuebtn);

        String output;
// Table choice: selected level 10 gives gpaMessages, 12 gives pointsMessages, and anything else
// gives percentileMessages. The badge level minus one is the index, so it must be 1 to 7. For
// example, badge level 3 reads index 2, while 0 or 8 would throw ArrayIndexOutOfBoundsException.
if (AppUtils.getSelectedLevel(this) == 10)
        output = gpaMessages[AppUtils.updateBadgeLevel(this) - 1];
        else
            if (AppUtils.getSelectedLevel(this) == 12){
                output = pointsMessages[AppUtils.updateBadgeLevel(this) - 1];
            }
            else
        output = percentileMessages[AppUtils.updateBadgeLevel(this) - 1];

        messageText.setText(output);
        // The label shows the badge level itself, not the array index, so badge level 3 reads
        // "Level 3".
        levelTextView.setText(String.format("Level %d", AppUtils.updateBadgeLevel(this))
        );

        // Continue only closes this screen; any follow-up happens in the caller's
        // onActivityResult.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The badge image is applied as the view's background resource, using the icon
        // AppConstants maps to the current badge level.
        gifImageView.setBackgroundResource(AppConstants.badgeIconFor(AppUtils.updateBadgeLevel(this)));
    }
}
