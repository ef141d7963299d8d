/*
 * Switches the grid between normal measuring and an expanded mode that measures every row and pins
 * its own layout height to the result.
 */
package io.obvovo.obvovo.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures all of its rows so it can sit inside a scrolling
 * parent at its full height.
 */
public class ExpandableGridView extends GridView {

    /**
     * Off by default, so the grid measures like a normal GridView until setExpanded(true) is
     * called.
     */
    private boolean expanded = false;

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Asks for a new layout so that onMeasure runs again in the new mode.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest height a measure spec can carry, so every row is measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Writing the measured height into the params keeps later layouts at full height; with
            // no params yet, only this measure pass is affected.
            if (params != null)
                params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
