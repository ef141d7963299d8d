/*
 * Wraps BottomNavigationView with boolean switches that map onto the support library's label
 * visibility modes and the item horizontal translation, so callers can toggle shifting and labels
 * without naming those modes.
 */
package io.obvovo.obvovo.Widgets;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

/**
 * The bottom navigation with switches for its shifting behaviour and its labels.
 */
public class BottomNavigationViewExE extends BottomNavigationView {

    public BottomNavigationViewExE(Context context) {
        super(context);
    }

    public BottomNavigationViewExE(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewExE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the selected item's shifting animation on or off.
     */
    public void enableAnimation(boolean enable) {
        // Only the horizontal slide of the selected item changes; label visibility is left to the
        // other switches.
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Turns the items' shifting mode on (labels only on the selected item) or off (all labels shown).
     */
    public void enableItemShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Turns the shifting mode on or off, as enableItemShiftingMode does.
     */
    public void enableShiftingMode(boolean enable) {
        // The three label setters all write the same label visibility mode, so whichever runs last
        // decides it.
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Shows or hides the item labels.
     */
    public void setTextVisibility(boolean visible) {
        // Hiding labels chooses UNLABELED; showing them chooses LABELED, the same mode the
        // shifting switches set when turned off.
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
    }
}
