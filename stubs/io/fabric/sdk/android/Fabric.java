// Stand-in for Fabric, which starts the crash-reporting kits: with() only logs which kits were
// handed in.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
        Log.i("Fabric", "with " + kits.length + " kit(s)");
    }
}
