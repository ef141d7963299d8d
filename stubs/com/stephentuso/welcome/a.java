// Stand-in for the welcome-screen library's background colour holder: a(int color) is a colour
// value (not a resource) for a page's background.
package com.stephentuso.welcome;

public class a {
    final int color;

    public a(int color) {
        this.color = color;
    }
}
