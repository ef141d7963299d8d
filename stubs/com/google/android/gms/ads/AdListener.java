// Stand-in for the Mobile Ads AdListener: callers override onAdClosed() ("the ad was closed"). As
// no ad is ever shown, InterstitialAd never calls it.
package com.google.android.gms.ads;

/**
 * Has only onAdClosed; the library's AdListener also has onAdLoaded, onAdFailedToLoad and others.
 */
public class AdListener {

    public void onAdClosed() {
    }
}
