// Stand-in for android-gif-drawable's GifImageView: a plain ImageView (the library decodes GIFs
// with native code that can't load here), so a GIF source shows as a still image at most.
package pl.droidsonroids.gif;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
