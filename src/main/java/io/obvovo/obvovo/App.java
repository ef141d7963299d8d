package io.obvovo.obvovo;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception in these SDK calls skips the remaining initializations but is only
        // printed, so the app still starts.
        try {
            analytics = GoogleAnalytics.getInstance(this);
            Fabric.with(this, new Crashlytics());
            tracker = analytics.newTracker("UA-000000000-1");
            tracker.a(true);
            tracker.c(true);
            tracker.b(true);

            tracker.a(new com.google.android.gms.analytics.e.c().a(1, null).a());

            com.google.firebase.a.a(this);

            com.facebook.j.a(getApplicationContext());
            com.facebook.a.g.a(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
