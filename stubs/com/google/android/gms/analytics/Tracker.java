// Stand-in for Google Analytics' Tracker: the three switches are kept only for the log line, and
// send(Map) logs the hit instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final boolean[] switches = new boolean[3];

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean on) {
        switches[0] = on;
    }

    public void enableAutoActivityTracking(boolean on) {
        switches[1] = on;
    }

    public void enableAdvertisingIdCollection(boolean on) {
        switches[2] = on;
    }

    /** Logs the hit instead of sending it. */
    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " exception reporting, auto activity tracking, advertising id=" + java.util.Arrays.toString(switches) + " hit " + hit);
    }
}
