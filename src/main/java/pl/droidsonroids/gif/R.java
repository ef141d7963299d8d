package pl.droidsonroids.gif;

public final class R {
    /**
     * Each index constant is a position in its matching array. For example, GifView_loopCount = 1
     * is the second GifView entry.
     */
    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifTextureView = new int[]{2130903251, 2130903274};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifView = new int[]{2130903249, 2130903357};
    }
}
