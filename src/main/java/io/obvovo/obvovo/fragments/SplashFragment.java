package io.obvovo.obvovo.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Activities.CoreUIActivity;
import io.obvovo.obvovo.Activities.WelcomeActivityObvovo;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.Utils.AppUtils;
import io.obvovo.obvovo.adapters.Quote;

/**
 * Splash screen showing a random quote before moving on to the next screen.
 */
public class SplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

        //Handle the action bar settings from here
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ((CoreUIActivity) getActivity()).setNavHidden(true);

        ImageView splashGIF = rootView.findViewById(R.id.splashGIF);
        AppCompatTextView funnyText = rootView.findViewById(R.id.funny_text);
        AppCompatTextView byText = rootView.findViewById(R.id.by);

        Quote selectedQuote = AppUtils.getRandomQuote(getActivity());
        String quote = selectedQuote.getQuote();
        String quotedBy = selectedQuote.getQuotedBy();
        // An empty quote falls back to a fixed text, and an empty author falls back to the string
        // resource.
        if(!quote.isEmpty()){

            funnyText.setText(quote);
        }else{
            funnyText.setText("\u1208\u130e\u1260\u12dd \u1270\u121b\u122a \u12f0\u1265\u1270\u122d \u1275\u122b\u1231 \u1290\u12cd\u1362");
        }
        if(!quotedBy.isEmpty()){
            byText.setText(quotedBy);
        }else{
            byText.setText(R.string.canvas_tech);
        }

        // After 2600 ms on the UI thread, this routes to the welcome flow or the subjects screen.
        // An exception is printed and leaves the splash screen in place.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                    // A missing flag counts as a first run. The welcome activity is started for a
                    // result with welcomeRequestCode so that onActivityResult below handles its
                    // return.
                    if (prefs.getBoolean(AppConstants.isFirstTimerForView, true)) {
                        startActivityForResult(new Intent(getActivity(), WelcomeActivityObvovo.class), AppConstants.welcomeRequestCode);
                    } else {
                        ((CoreUIActivity) getActivity()).setNavHidden(false);

                        //an instance of a subject fragment
                        SubjectsFragment subjectFragment = new SubjectsFragment();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        // adding the fragment to the active main container view
                        transaction.replace(R.id.playWithFragment, subjectFragment, "chsub");

                        transaction.commit();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }, 2600);

        return rootView;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the welcome activity's return is handled here; resultCode is not checked.
        if (requestCode == AppConstants.welcomeRequestCode) {

            //checks if there is a valid data or not
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

            String phoneNumber = prefs.getString(AppConstants.userPhonePref, "");
            String username = prefs.getString(AppConstants.usernamePref, "");
            String userEmail = prefs.getString(AppConstants.userEmailPref, "");

            // The subjects screen opens only when phone, name and email are all saved. A missing
            // value reads as "" and sends the user to signup; navigation is shown on both paths.
            if(!phoneNumber.isEmpty() && !username.isEmpty() && !userEmail.isEmpty()) {

                ((CoreUIActivity) getActivity()).setNavHidden(false);

                //an instance of a subject fragment
                SubjectsFragment subjectFragment = new SubjectsFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // adding the fragment to the active main container view
                transaction.replace(R.id.playWithFragment, subjectFragment, "chsub");

                transaction.commit();

            }
            else {
                ((CoreUIActivity) getActivity()).setNavHidden(false);
                SignupFragment signupFragment = new SignupFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.playWithFragment, signupFragment, "signup");

                transaction.commit();


            }

        }
    }//end of the activity result

}
//end of the splash fragment
