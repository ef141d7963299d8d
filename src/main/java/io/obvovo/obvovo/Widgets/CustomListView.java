/*
 * A ListView with the three standard view constructors, so it can be built in code or inflated
 * from layout XML; it adds no behaviour.
 */
package io.obvovo.obvovo.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The search screen's result list.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
