// Stand-in for the welcome-screen library's configuration, made by the builder o.b on a Context:
// a(page) adds the pages in order; fonts are asset paths: a(String) the Skip button, b(String)
// the Next/Done button, c(String) page titles, d(String) the default for all of those, e(String)
// page texts (a font file that can't be loaded leaves the default typeface); a(int) the exit
// animation of the welcome activity; a()..d(boolean) are taken but change nothing in this plain
// stand-in; a() builds.
package com.stephentuso.welcome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class o {
    final List<f> pages;
    final String skipFont;
    final String nextFont;
    final String titleFont;
    final String defaultFont;
    final String textFont;
    final int exitAnimation;

    private o(b builder) {
        pages = new ArrayList<f>(builder.pages);
        skipFont = builder.skipFont;
        nextFont = builder.nextFont;
        titleFont = builder.titleFont;
        defaultFont = builder.defaultFont;
        textFont = builder.textFont;
        exitAnimation = builder.exitAnimation;
    }

    /** The font at path (or at the default path when null) from assets; null when none loads. */
    Typeface font(Context context, String path) {
        String asset = path != null ? path : defaultFont;
        if (asset == null) {
            return null;
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.w("Welcome", "font " + asset + " not loaded", e);
            return null;
        }
    }

    static void applyFont(TextView view, Typeface typeface) {
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public static class b {
        private final List<f> pages = new ArrayList<f>();
        private String skipFont;
        private String nextFont;
        private String titleFont;
        private String defaultFont;
        private String textFont;
        private int exitAnimation;

        public b(Context context) {
        }

        public b a(f page) {
            pages.add(page);
            return this;
        }

        public b a(String fontPath) {
            skipFont = fontPath;
            return this;
        }

        public b b(String fontPath) {
            nextFont = fontPath;
            return this;
        }

        public b c(String fontPath) {
            titleFont = fontPath;
            return this;
        }

        public b d(String fontPath) {
            defaultFont = fontPath;
            return this;
        }

        public b e(String fontPath) {
            textFont = fontPath;
            return this;
        }

        public b a(int exitAnimation) {
            this.exitAnimation = exitAnimation;
            return this;
        }

        public b a(boolean on) {
            return this;
        }

        public b b(boolean on) {
            return this;
        }

        public b c(boolean on) {
            return this;
        }

        public b d(boolean on) {
            return this;
        }

        public o a() {
            return new o(this);
        }
    }
}
