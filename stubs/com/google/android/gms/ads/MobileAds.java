// Stand-in for the Mobile Ads SDK start-up: initialize only logs; no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize " + appId + " (no ads are served here)");
    }
}
