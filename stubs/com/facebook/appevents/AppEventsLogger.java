// Stand-in for the Facebook SDK's app-events logger start (AppEventsLogger.activateApp(Application)):
// only logs; no events are sent.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.i("FacebookAppEvents", "activated for " + application.getPackageName());
    }
}
