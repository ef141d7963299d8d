// Stand-in for the welcome-screen library's background colour holder: BackgroundColor(int color) is
// a colour value (not a resource) for a page's background.
package com.stephentuso.welcome;

public class BackgroundColor {
    final int color;

    public BackgroundColor(int color) {
        this.color = color;
    }
}
