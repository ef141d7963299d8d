// Stand-in for the welcome-screen library's page: the app subclasses it and makes the page's
// Fragment in fragment(). background(int) sets the background from a colour resource,
// background(BackgroundColor) from a colour value.
package com.stephentuso.welcome;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public abstract class FragmentWelcomePage {
    private int backgroundColorRes;
    private BackgroundColor background;

    /** The Fragment shown for this page. */
    protected abstract Fragment fragment();

    public FragmentWelcomePage background(int colorRes) {
        backgroundColorRes = colorRes;
        return this;
    }

    public FragmentWelcomePage background(BackgroundColor background) {
        this.background = background;
        return this;
    }

    /** The background colour, or null when the page has none. */
    Integer backgroundColor(Context context) {
        if (background != null) {
            return background.color;
        }
        if (backgroundColorRes != 0) {
            return ContextCompat.getColor(context, backgroundColorRes);
        }
        return null;
    }
}
