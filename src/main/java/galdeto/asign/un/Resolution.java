package galdeto.asign.un;

/**
 * A simple Width-times-Height container object that returns how much an image
 * is subsampled compared to another image.
 */
public class Resolution {
    private final int width;
    private final int height;

    public Resolution(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Returns the width in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the height in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the integer subsampling factor from this resolution down to
     * `target`, at least 1 and otherwise rounded down to an even number.
     */
    public int subsamplingFactor(Resolution target) {
        // Integer division per axis. 2000x1500 to 640x480 gives 3, later lowered to 2; a target
        // larger than this gives 0, raised to 1. A zero target side throws ArithmeticException.
        int r = Math.max(width/target.getWidth(), height/target.getHeight());
        if (r < 1) {
            r = 1;
        }
        // Once we have the simple scaling factor, we go back down to a factor
        // that is even (or 1).
        while (r % 2 != 0 && r > 1) {
            --r;
        }
        return r;
    }

    /**
     * Rescale this resolution to fit inside `bounding` box, without changing
     * the aspect ratio of the image.
     */
    public Resolution fitInside(Resolution bounding) {
        // Get the width and height scaling that could be applied to this image
        // to fit inside `bounding`.
        float widthFactor  = (float) bounding.getWidth()  / this.width;
        // Float division, so a zero side here yields Infinity rather than throwing. Unlike
        // PreviewImage, this also scales up.
        float heightFactor = (float) bounding.getHeight() / this.height;
        // To make sure a properly scaled image fits inside `bounding`, pick the
        // smallest of the two aspect ratio factors. This guarantees the image will
        // fit inside `bounding`.
        float uniformScaleFactor = Math.min(widthFactor, heightFactor);
        // 2592x1944 in 800x800: min(0.309, 0.412) gives 800x600.
        int rescaledWidth  = Math.round(this.width  * uniformScaleFactor);
        int rescaledHeight = Math.round(this.height * uniformScaleFactor);
        return new Resolution(rescaledWidth, rescaledHeight);
    }
}
