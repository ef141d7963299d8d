// Stand-in for the Mobile Ads InterstitialAd: loadAd only logs. No ad is loaded or shown, so the
// AdListener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Kept nowhere: with no ad ever shown there is nothing to tell the listener. */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        // Logs even when no ad unit id was set (null), where the library's loadAd throws an
        // IllegalStateException.
        Log.i("InterstitialAd", "loadAd " + adUnitId + " " + request + " (not loaded: no ads here)");
    }
}
