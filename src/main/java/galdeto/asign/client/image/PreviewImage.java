package galdeto.asign.client.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galdeto.asign.client.util.Hash;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * This container class contains a scaled down JPEG version of an image.
 */
public class PreviewImage {
    public final static int DEFAULT_PREVIEW_SIZE = 600;

    // Using 75% jpeg quality.
    public final static int DEFAULT_JPEG_QUALITY = 75;

    private int width = 0;
    private int height = 0;
    private byte[] jpeg;
    private String hash;

    /**
     * Given the stream of an image, creates a scaled down version in the given format whose
     * width and height are no larger than maxWidthAndHeight, and returns the
     * new preview image in a container. The image is first subsampled down by 4.
     */
    public static PreviewImage createPreview(InputStream stream, int maxWidthAndHeight, Bitmap.CompressFormat format) {

        // first, use the subsampling to reduce memory usage
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes at a quarter of each side, a sixteenth of the pixels: a 2592x1944 file becomes
        // 648x486, which a 600 limit then scales by 0.926 to 600x450.
        opts.inSampleSize = 4;
        // An undecodable stream gives null here, and the next line then throws.
        Bitmap original = BitmapFactory.decodeStream(stream, null, opts);

        // then rescale to final size
        double scaleFactor = scaleFactor(original.getWidth(), original.getHeight(), maxWidthAndHeight);
        final PreviewImage preview = new PreviewImage();
        // The cast truncates, so neither side can exceed maxWidthAndHeight.
        preview.width  = (int) (original.getWidth() * scaleFactor);
        preview.height = (int) (original.getHeight() * scaleFactor);
        Bitmap scaled = Bitmap.createScaledBitmap(
                original, preview.width, preview.height, true);
        if (scaled != original) original.recycle();

        // finally, compress to the requested format
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        scaled.compress(format, DEFAULT_JPEG_QUALITY, data);
        scaled.recycle();

        preview.jpeg = data.toByteArray();
        // The hash covers the compressed bytes, so the same image at another quality or size
        // hashes differently.
        preview.hash = Hash.hashArray(preview.jpeg);
        return preview;
    }

    /**
     * Given a (width, height) pair, return the minimum scaling factor to
     * fit the image into a target width-times-height image, without changing
     * its aspect ratio. The factor is always a positive value in (0.0, 1.0].
     */
    private static double scaleFactor(int width, int height, int maxWidthAndHeight) {
        if (width <= maxWidthAndHeight && height <= maxWidthAndHeight) {
            // We don't scale "up" (scale factor > 1.0) preview images.
            return 1.0;
        } else {
            // For 800x400 with a limit of 600: min(0.75, 1.5) = 0.75, giving 600x300.
            double xFactor = (double) maxWidthAndHeight / width;
            double yFactor = (double) maxWidthAndHeight / height;
            return Math.min(xFactor, yFactor);
        }
    }

    /**
     * Returns the preview image width in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns preview image height in pixels.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns a hash value of this preview image.
     */
    public String getHash() {
        return hash;
    }

    /**
     * Length of this preview image in bytes.
     */
    public int getSize() {
        return jpeg.length;
    }

    /**
     * Returns the JPEG byte array of this preview image.
     */
    public byte[] getData() {
        return jpeg;
    }
}
