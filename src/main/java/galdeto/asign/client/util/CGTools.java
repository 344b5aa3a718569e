package galdeto.asign.client.util;

import android.graphics.RectF;

/**
 * Point, size and rectangle values in the manner of Core Graphics: a rectangle is an origin plus a
 * size, with min, mid and max read-outs on each axis.
 */
public class CGTools {

    public static class CGPoint {
        public float x;
        public float y;

        public CGPoint() {
        }

        public CGPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class CGSize {
        public float width;
        public float height;

        public CGSize() {
        }

        public CGSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class CGRect {
        /**
         * Shared; callers that change its origin or size change it for every user.
         */
        public static final CGRect CGRectZero = new CGRect();

        public CGPoint origin = new CGPoint();
        public CGSize size = new CGSize();

        public static CGRect CGRectMake(float x, float y, float width, float height) {
            CGRect rect = new CGRect();
            rect.set(x, y, width, height);
            return rect;
        }

        public void set(float x, float y, float width, float height) {
            origin = new CGPoint(x, y);
            size = new CGSize(width, height);
        }

        public float getMinX() {
            return origin.x;
        }

        public float getMidX() {
            return origin.x + size.width / 2;
        }

        public float getMaxX() {
            return origin.x + size.width;
        }

        public float getMinY() {
            return origin.y;
        }

        public float getMidY() {
            return origin.y + size.height / 2;
        }

        public float getMaxY() {
            return origin.y + size.height;
        }

        public RectF toRectF() {
            return new RectF(getMinX(), getMinY(), getMaxX(), getMaxY());
        }
    }
}
