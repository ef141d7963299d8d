// Stand-in for the Crashlytics crash reporter: a kit handed to Fabric.with, and logException,
// which writes the exception to the log instead of sending it anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logException", throwable);
    }
}
