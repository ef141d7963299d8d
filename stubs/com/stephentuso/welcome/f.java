// Stand-in for the welcome-screen library's page: the app subclasses it and makes the page's
// Fragment in a(). f(int) sets the background from a colour resource, a(a) from a colour value.
package com.stephentuso.welcome;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public abstract class f {
    private int backgroundColorRes;
    private a background;

    /** The Fragment shown for this page. */
    protected abstract Fragment a();

    public f f(int colorRes) {
        backgroundColorRes = colorRes;
        return this;
    }

    public f a(a background) {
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
