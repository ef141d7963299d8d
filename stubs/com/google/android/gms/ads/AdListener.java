// Stand-in for the Mobile Ads AdListener: callers override onAdClosed() or c() (both "the ad was
// closed"). As no ad is ever shown, InterstitialAd never calls either.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void c() {
    }
}
