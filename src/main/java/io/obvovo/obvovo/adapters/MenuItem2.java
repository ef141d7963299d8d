/*
 * An immutable holder for one grid tile's title, icon resource id and colour value, set once in
 * the constructor and read through getters.
 */
package io.obvovo.obvovo.adapters;

/**
 * A grid tile: its title, icon drawable and background colour.
 */
public class MenuItem2 {

    private String title;
    private int iconResource;
    private int color;

    public MenuItem2(String title, int iconResource, int color) {
        this.title = title;
        this.iconResource = iconResource;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }

    public int getColor() {
        return color;
    }
}
