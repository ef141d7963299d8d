// Stand-in for the Mobile Ads AdRequest and its Builder: the settings are only kept for the log
// line of InterstitialAd.loadAd.
package com.google.android.gms.ads;

import java.util.Date;

public class AdRequest {
    private final String description;

    private AdRequest(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }

    public static class Builder {
        private String testDevice;
        private Date birthday;
        private boolean childDirected;

        public Builder addTestDevice(String deviceId) {
            // Keeps only the last id given, where the library's builder collects every test device
            // added.
            testDevice = deviceId;
            return this;
        }

        public Builder setBirthday(Date date) {
            birthday = date;
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean on) {
            childDirected = on;
            return this;
        }

        public AdRequest build() {
            return new AdRequest("AdRequest[testDevice=" + testDevice + ", birthday=" + birthday + ", childDirected=" + childDirected + "]");
        }
    }
}
