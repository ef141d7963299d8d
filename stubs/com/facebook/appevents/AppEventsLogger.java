// Stand-in for the Facebook SDK's app-events logger start (g.a(Application)): only logs; no
// events are sent.
package com.facebook.a;

import android.app.Application;
import android.util.Log;

public class g {

    public static void a(Application application) {
        Log.i("FacebookAppEvents", "activated for " + application.getPackageName());
    }
}
