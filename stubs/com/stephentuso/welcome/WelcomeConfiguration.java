// Stand-in for the welcome-screen library's configuration, made by its Builder on a Context:
// page(page) adds the pages in order; fonts are asset paths: skipButtonTypefacePath the Skip
// button, doneButtonTypefacePath the Next/Done button, defaultHeaderTypefacePath page titles,
// defaultTitleTypefacePath the default for all of those, defaultDescriptionTypefacePath page texts
// (a font file that can't be loaded leaves the default typeface); exitAnimation(int) the exit
// animation of the welcome activity; a()..d(boolean) are taken but change nothing in this plain
// stand-in; build() builds.
package com.stephentuso.welcome;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WelcomeConfiguration {
    final List<FragmentWelcomePage> pages;
    final String skipFont;
    final String nextFont;
    final String titleFont;
    final String defaultFont;
    final String textFont;
    final int exitAnimation;

    private WelcomeConfiguration(Builder builder) {
        pages = new ArrayList<FragmentWelcomePage>(builder.pages);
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

    public static class Builder {
        private final List<FragmentWelcomePage> pages = new ArrayList<FragmentWelcomePage>();
        private String skipFont;
        private String nextFont;
        private String titleFont;
        private String defaultFont;
        private String textFont;
        private int exitAnimation;

        public Builder(Context context) {
        }

        public Builder page(FragmentWelcomePage page) {
            pages.add(page);
            return this;
        }

        public Builder skipButtonTypefacePath(String fontPath) {
            skipFont = fontPath;
            return this;
        }

        public Builder doneButtonTypefacePath(String fontPath) {
            nextFont = fontPath;
            return this;
        }

        public Builder defaultHeaderTypefacePath(String fontPath) {
            titleFont = fontPath;
            return this;
        }

        public Builder defaultTitleTypefacePath(String fontPath) {
            defaultFont = fontPath;
            return this;
        }

        public Builder defaultDescriptionTypefacePath(String fontPath) {
            textFont = fontPath;
            return this;
        }

        public Builder exitAnimation(int exitAnimation) {
            this.exitAnimation = exitAnimation;
            return this;
        }

        public Builder a(boolean on) {
            return this;
        }

        public Builder b(boolean on) {
            return this;
        }

        public Builder c(boolean on) {
            return this;
        }

        public Builder d(boolean on) {
            return this;
        }

        public WelcomeConfiguration build() {
            return new WelcomeConfiguration(this);
        }
    }
}
