// Stand-in for Google Analytics' Tracker: the three switches are kept only for the log line, and
// a(Map) logs the hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final boolean[] switches = new boolean[3];

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean on) {
        switches[0] = on;
    }

    public void b(boolean on) {
        switches[1] = on;
    }

    public void c(boolean on) {
        switches[2] = on;
    }

    /** Logs the hit instead of sending it. */
    public void a(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " a/b/c=" + java.util.Arrays.toString(switches) + " hit " + hit);
    }
}
