/*
 * An AppCompatTextView with only the standard constructors, so it can be inflated from layout XML;
 * it adds no styling of its own, so any typeface comes from the caller that sets it.
 */
package io.obvovo.obvovo.Widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The grid tiles' title text. The adapters set its typeface themselves.
 */
public class CustomTextViewForFontFamily extends AppCompatTextView {

    public CustomTextViewForFontFamily(Context context) {
        super(context);
    }

    public CustomTextViewForFontFamily(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextViewForFontFamily(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
