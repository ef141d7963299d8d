// Stand-in for Google Analytics' hit builders: e.c collects numbered values with a(int, String)
// and a() gives them as the Map that Tracker.a(Map) takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class e {

    public static class c {
        private final Map<String, String> hit = new HashMap<String, String>();

        /** Puts value under "cd" + index; a null value is left out. */
        public c a(int index, String value) {
            if (value != null) {
                hit.put("cd" + index, value);
            }
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
