// Stand-in for Google Analytics' hit builders: ScreenViewBuilder collects custom dimensions with
// setCustomDimension(int, String) and build() gives them as the Map that Tracker.send(Map) takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        /** Puts value under "cd" + index; a null value is left out. */
        public ScreenViewBuilder setCustomDimension(int index, String value) {
            if (value != null) {
                hit.put("cd" + index, value);
            }
            return this;
        }

        /**
         * The map holds only the custom dimensions, without the screenview hit type that the
         * library's builder adds.
         */
        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }
}
