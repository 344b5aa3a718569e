package galdeto.asign.client.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import galdeto.asign.client.util.StreamCloser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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

    /**
     * Reads only the image header. The stream is consumed but left open. A stream that isn't an
     * image gives an empty size.
     */
    public static Size getSize(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        // The sides stay -1 when the header can't be read, which counts as empty.
        return new Size(options.outWidth, options.outHeight);
    }

    public static Size getSize(String filename) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Adds the bitmap to the device gallery as a JPEG, dated now. Returns the new gallery URI as
     * a string, or null when the bitmap is null or can't be stored (the half-made row is removed).
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = null;
        OutputStream out = null;
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (url != null && source != null) {
                out = cr.openOutputStream(url);
                if (out == null || !source.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Couldn't write the image to " + url);
                }
            } else if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Timber.e(e, "Failed to insert image");
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        } finally {
            StreamCloser.close(out);
        }

        return (url != null) ? url.toString() : null;
    }
}
