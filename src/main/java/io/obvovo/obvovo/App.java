/*
 * Initializes Google Analytics, Crashlytics, Firebase and the Facebook SDK once per process, when
 * the application starts. All steps share one try block, so an exception at any step skips the
 * steps after it and is only printed. The tracker sends a single screen-view hit at startup.
 */
package io.obvovo.obvovo;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

public class App extends Application {
    /**
     * Both fields are static, so they stay referenced for the life of the process.
     */
    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            analytics = GoogleAnalytics.getInstance(this);
            Fabric.with(this, new Crashlytics());
            tracker = analytics.newTracker("UA-000000000-1");
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);

            tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, null).build());

            FirebaseApp.initializeApp(this);

            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
