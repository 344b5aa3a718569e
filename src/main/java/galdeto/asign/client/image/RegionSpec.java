/*
 * Holds a pixel rectangle and a quality value, built from whole-number edges or from a float
 * rectangle rounded to whole pixels. toRect turns it into an Android Rect, and equals and hashCode
 * compare all five fields, so specs with the same region and quality are interchangeable as map or
 * set keys.
 */
package galdeto.asign.client.image;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A data structure containing all the parameters needed to construct a region image.
 */
public class RegionSpec {
    private int x;
    private int y;
    private int width;
    private int height;
    private int quality;

    public RegionSpec(int x, int y, int width, int height, int quality) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.quality = quality;
    }

    /**
     * The corners are rounded to whole pixels, e.g. (10.4, 20.6, 110.4, 70.6) gives x 10, y 21,
     * width 100, height 50.
     */
    public RegionSpec(RectF rect, int quality) {
        // Width and height are differences of rounded edges, not the rounded float size, so shared
        // edges land on the same pixel; e.g. left 10.4 and right 10.6 give width 1, though the
        // float width 0.2 would round to 0.
        this(Math.round(rect.left), Math.round(rect.top),
                Math.round(rect.right) - Math.round(rect.left),
                Math.round(rect.bottom) - Math.round(rect.top), quality);
    }

    public Rect toRect() {
        // Rect takes right and bottom edges rather than a size; e.g. x 10 and width 100 give right
        // 110.
        return new Rect(x, y, x + width, y + height);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The fields are mixed in the same set that equals compares; adding a field means updating
        // both methods together.
        result = prime * result + height;
        result = prime * result + quality;
        result = prime * result + width;
        result = prime * result + x;
        result = prime * result + y;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass, so an instance of a subclass never equals a plain RegionSpec.
        if (getClass() != obj.getClass())
            return false;
        RegionSpec other = (RegionSpec) obj;
        if (height != other.height)
            return false;
        if (quality != other.quality)
            return false;
        if (width != other.width)
            return false;
        if (x != other.x)
            return false;
        if (y != other.y)
            return false;
        return true;
    }
}
