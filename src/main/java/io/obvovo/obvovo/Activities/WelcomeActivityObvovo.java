package io.obvovo.obvovo.Activities;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.stephentuso.welcome.a;
import com.stephentuso.welcome.b;
import com.stephentuso.welcome.f;
import com.stephentuso.welcome.m;
import com.stephentuso.welcome.o;

import io.obvovo.obvovo.R;
import io.obvovo.obvovo.Utils.AppConstants;
import io.obvovo.obvovo.fragments.TourPageFragment;
import io.obvovo.obvovo.fragments.UserAgreementFragment;

public class WelcomeActivityObvovo extends m {
    /**
     * Calls super first, then stores false under AppConstants.isFirstTimerForView. u() makes the
     * identical write, so whichever of the two runs, the flag ends up false.
     */
    @Override
    protected void t() {
        super.t();
        Log.e("Welcome", "done was pressed?");
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(AppConstants.isFirstTimerForView, false).apply();
    }

    /**
     * Same preference write as t(). Keep the two in step when changing the key or the value.
     */
    @Override
    protected void u() {
        super.u();
        Log.e("Welcome", "skip was pressed?");
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(AppConstants.isFirstTimerForView, false).apply();
    }

    /**
     * Pages go to a(...) in this order: TourPageFragment first, five image pages next,
     * UserAgreementFragment last.
     */
    @Override
    protected o v() {
        return new o.b(this)
                .d("UnitPro-Medi.otf")
                .c("UnitPro-Medi.otf")
                .e("UnitPro-Light.otf")
                .a(new f() {
                    @Override
                    protected Fragment a() {
                        return new TourPageFragment();
                    }
                }.f(R.color.splashColorPrimary))
                .a(new b(R.drawable.intro3, "Obvovo Simulator",
                        "Test your self with timed exam mode.")
                        .f(R.color.splashColorPrimary)
                        .d(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .c(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .a(true))
                .a(new b(R.drawable.intro4, "My Progress",
                        "See how you are doing by checking your passing potential in an exam.")
                        .f(R.color.splashColorPrimary)
                        .d(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .c(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .a(true))
                .a(new b(R.drawable.intro5, "Notifications and Reminders",
                        "Built in notification and reminders that keeps you on track of your study schedules. And yes you will be reminded on National Examination schedules.")
                        .f(R.color.splashColorPrimary)
                        .d(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .c(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .a(true))

                .a(new b(R.drawable.intro6, "Optimized Updating",
                        "New National exam questions every week. You can download them with cellular data in friendly way.")
                        .f(R.color.splashColorPrimary)
                        .d(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .c(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .a(true))

                .a(new b(R.drawable.intro7, "Challenge your friends\n(Coming Soon)",
                        "It will have leader boards starting May. There will be attractive prizes weekly.")
                        .f(R.color.splashColorPrimary)
                        .d(android.support.v4.content.ContextCompat.getColor(this, R.color.darkbackground))
                        .c(android.support.v4.content.ContextCompat.getColor(this, R.color.colorPrimary))
                        .a(true))


                .a(new f() {

                    @Override
                    protected Fragment a() {
                        return new UserAgreementFragment();
                    }
                }.a(new a(Color.parseColor("#ffffff"))))
                .a(false)
                .d(true)
                .b(false)
                .a("UnitPro-Medi.otf")
                .b("UnitPro-Medi.otf")
                .a(android.R.anim.fade_out)
                .c(true)
                .a();
    }

    /**
     * Routes through t(), so a caller outside gets the same super call and the same preference
     * write as t().
     */
    public void finishWelcome() {
        t();
    }
}
