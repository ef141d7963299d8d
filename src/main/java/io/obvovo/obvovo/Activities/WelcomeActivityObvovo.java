/*
 * Shows the app's first-run introduction through the welcome library's WelcomeActivity base class,
 * and records in the default shared preferences that the introduction has been seen. The library
 * calls welcomeConfiguration() to build the page list. Its completion and cancel hooks each run
 * the base method first and then write false under AppConstants.isFirstTimerForView.
 * finishWelcome() lets code outside the activity end the tour through the same completion path.
 */
package io.obvovo.obvovo.Activities;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.stephentuso.welcome.BackgroundColor;
import com.stephentuso.welcome.BasicPage;
import com.stephentuso.welcome.FragmentWelcomePage;
import com.stephentuso.welcome.WelcomeActivity;
import com.stephentuso.welcome.WelcomeConfiguration;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.fragments.TourPageFragment;
import io.obvovo.obvovo.fragments.UserAgreementFragment;

public class WelcomeActivityObvovo extends WelcomeActivity {
    /**
     * Calls super first, then stores false under AppConstants.isFirstTimerForView.
     * cancelWelcomeScreen() makes the identical write, so whichever of the two runs, the flag ends
     * up false.
     */
    @Override
    protected void completeWelcomeScreen() {
        // The base call comes first, so the preference write below runs only after the library has
        // finished its own completion handling.
        super.completeWelcomeScreen();
        Log.e("Welcome", "done was pressed?");
        // apply() updates the in-memory preferences at once and saves to disk in the background. A
        // read of the key straight after this line therefore already sees false.
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(AppConstants.isFirstTimerForView, false).apply();
    }

    /**
     * Same preference write as completeWelcomeScreen(). Keep the two in step when changing the key
     * or the value.
     */
    @Override
    protected void cancelWelcomeScreen() {
        super.cancelWelcomeScreen();
        Log.e("Welcome", "skip was pressed?");
        // Same write as in completeWelcomeScreen(). Skipping and finishing both leave the flag
        // false, so code that checks the key treats both cases as seen.
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(AppConstants.isFirstTimerForView, false).apply();
    }

    /**
     * Pages go to page(...) in this order: TourPageFragment first, five image pages next,
     * UserAgreementFragment last.
     */
    @Override
    protected WelcomeConfiguration welcomeConfiguration() {
        // The builder keeps settings in the order they are called, and build() returns the
        // finished configuration. The title, header and description fonts, and the skip and done
        // button fonts, are all given as font file paths by name.
        return new WelcomeConfiguration.Builder(this)
                .defaultTitleTypefacePath("UnitPro-Medi.otf")
                .defaultHeaderTypefacePath("UnitPro-Medi.otf")
                .defaultDescriptionTypefacePath("UnitPro-Light.otf")
                .page(new FragmentWelcomePage() {
                    @Override
                    protected Fragment fragment() {
                        // Returns a new TourPageFragment each time the library asks for this
                        // page's fragment, so no fragment instance is shared between calls.
                        return new TourPageFragment();
                    }
                }.background(R.color.splashColorPrimary))
                .page(new BasicPage(R.drawable.intro3, "Obvovo Simulator",
                        "Test your self with timed exam mode.")
                        .background(R.color.splashColorPrimary)
                        .headerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .descriptionColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .parallax(true))
                .page(new BasicPage(R.drawable.intro4, "My Progress",
                        "See how you are doing by checking your passing potential in an exam.")
                        .background(R.color.splashColorPrimary)
                        .headerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .descriptionColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .parallax(true))
                .page(new BasicPage(R.drawable.intro5, "Notifications and Reminders",
                        "Built in notification and reminders that keeps you on track of your study schedules. And yes you will be reminded on National Examination schedules.")
                        .background(R.color.splashColorPrimary)
                        .headerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .descriptionColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .parallax(true))

                .page(new BasicPage(R.drawable.intro6, "Optimized Updating",
                        "New National exam questions every week. You can download them with cellular data in friendly way.")
                        .background(R.color.splashColorPrimary)
                        .headerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .descriptionColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .parallax(true))

                .page(new BasicPage(R.drawable.intro7, "Challenge your friends\n(Coming Soon)",
                        "It will have leader boards starting May. There will be attractive prizes weekly.")
                        .background(R.color.splashColorPrimary)
                        .headerColor(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .descriptionColor(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .parallax(true))


                .page(new FragmentWelcomePage() {

                    @Override
                    protected Fragment fragment() {
                        // The last page is built the same way, but uses a plain white
                        // BackgroundColor instead of the splash colour the other pages use.
                        return new UserAgreementFragment();
                    }
                }.background(new BackgroundColor(Color.WHITE)))
                .a(false)
                .d(true)
                .b(false)
                .skipButtonTypefacePath("UnitPro-Medi.otf")
                .doneButtonTypefacePath("UnitPro-Medi.otf")
                .exitAnimation(android.R.anim.fade_out)
                .c(true)
                .build();
    }

    /**
     * Routes through completeWelcomeScreen(), so a caller outside gets the same super call and the
     * same preference write as completeWelcomeScreen().
     */
    public void finishWelcome() {
        completeWelcomeScreen();
    }
}
