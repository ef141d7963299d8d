/*
 * An immutable holder for one progress row, filled in the constructor and read through getters;
 * progress is stored as given, with no clamping to 0 to 1.
 */
package io.obvovo.obvovo.adapters;

/**
 * A subject's progress row: its icon, name, progress fraction (0 to 1) and the correct answers
 * still needed for the next level.
 */
public class ProgressItem {

    private int iconResource;
    private String subjectName;
    private float progress;
    private int remaining;

    public ProgressItem(int iconResource, String subjectName, float progress, int remaining) {
        this.iconResource = iconResource;
        this.subjectName = subjectName;
        this.progress = progress;
        this.remaining = remaining;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public float getProgress() {
        return progress;
    }
}
