package galdeto.asign.client.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import timber.log.Timber;

public class ImageUtil {

    /**
     * Decodes like BitmapFactory.decodeStream, except that an image too large for the memory
     * left gives null instead of an OutOfMemoryError.
     */
    public static Bitmap saferDecodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(stream, outPadding, options);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "Not enough memory to decode image");
            return null;
        }
    }
}
