package galdeto.asign.client.image;

/**
 * An immutable width/height pair. Any side of zero or below counts as empty.
 */
public class Size {

    private final int mWidth;
    private final int mHeight;

    public Size() {
        mWidth  = 0;
        mHeight = 0;
    }

    public Size (int rect_size) {
        mWidth  = rect_size;
        mHeight = rect_size;
    }

    public Size(int w, int h) {
        mWidth  = w;
        mHeight = h;
    }

    public Size(Size size) {
        mWidth  = size.mWidth;
        mHeight = size.mHeight;
    }

    public boolean isEmpty() {
        return mWidth <= 0 || mHeight <= 0;
    }

    public boolean isNotEmpty() {
        return mWidth > 0 && mHeight > 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float aspectRatio() {
        // A zero height gives 0 instead of Infinity or NaN.
        if(mHeight != 0) {
            return ((float) mWidth) / ((float) mHeight);
        } else {
            return 0.0f;
        }
    }

    /** Return a scaled version of this size whose maximal dimension is targetLength, preserving the aspect ratio. */
    public Size scaled(int targetLength) {
        if(targetLength <= 0) throw new IllegalArgumentException("Max side length cannot be negative or 0");
        // Example: 400x200 with target 100 gives rw 0.25 and rh 0.5, so 100x50. A zero side
        // divides to Infinity, and min then picks the other ratio.
        float rw = ((float) targetLength) / mWidth;
        float rh = ((float) targetLength) / mHeight;
        float ratio = Math.min(rw, rh); /* Take the smaller ratio so that both sides fit */

        int w = (int) (mWidth  * ratio);
        int h = (int) (mHeight * ratio);

        return new Size(w, h); /* Note: could be 1D if aspect ratio was 1/inf or 0! */
    }

    /** Return a scaled version of this size fitted into maxRect, preserving the aspect ratio
     *  This will make sure returnedSize.Width <= maxRect.Width && returnedSize.Height <= maxRect.Height */
    public Size scaled(Size maxRect) {
        if(maxRect == null || maxRect.isEmpty()) throw new IllegalArgumentException("Size parameter cannot be null/empty");

        float rw = ((float) maxRect.mWidth) / mWidth;
        float rh = ((float) maxRect.mHeight) / mHeight;

        float ratio = Math.min(rw, rh); /* The smaller ratio fits into maxRect */

        int w = (int) (mWidth * ratio);
        int h = (int) (mHeight * ratio);
        return new Size(w,h);
    }

    /**
     * smallRect must have nonzero sides, or the integer division throws. The result is 1 or an
     * even number. Example: 3000x2000 into 300x300 gives fW 10, fH 6, so 10. 900x300 gives 3,
     * which becomes 2.
     */
    public int subSamplingFactor(Size smallRect) {
        int fW = mWidth  / smallRect.getWidth();
        int fH = mHeight / smallRect.getHeight();

        int f = Math.max(fW, fH );
        if(f < 1 ) f = 1;
        while(f % 2 != 0 && 1 < f) f--;
        return  f ;
    }

    @Override public boolean equals(Object other)
    {
        if (other == null) return false;
        if (!(other instanceof Size)) return false;

        Size o = (Size) other;
        return (this.mWidth == o.mWidth && this.mHeight == o.mHeight);
    }

    @Override
    public int hashCode()
    {
        // Combines the same two fields that equals compares, so equal sizes hash equally.
        int hash = 31 + mHeight;
        hash = 31 * hash + mWidth;
        return hash;
    }
}
