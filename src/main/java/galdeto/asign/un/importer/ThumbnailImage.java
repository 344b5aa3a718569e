package galdeto.asign.un.importer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galdeto.asign.un.Resolution;
import galdeto.asign.un.SafeStreamClose;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Thumbnail images are small scaled down bitmaps used to preview the larger photos.
 * Construction of a thumbnail can be done from a byte array or from a file.
 */
public class ThumbnailImage {

    /**
     * Thumbnails fit inside a 100x100 box.
     */
    public static final int DEFAULT_SIZE = 100;

    private static final Resolution thumbnailResolution = new Resolution(DEFAULT_SIZE, DEFAULT_SIZE);

    private Bitmap thumbnail = null;

    private ThumbnailImage(Bitmap bitmap) {
        this.thumbnail = bitmap;
    }

    /**
     * Creates the thumbnail from the given byte array.
     * Decoding of the image data is performed.
     * @param data      Array of encoded image data
     * @return ThumbnailImage, or null if decoding failed
     */
    public static ThumbnailImage create(byte[] data) {
        // The bounds are read in a first pass so the subsampling factor is known before the full
        // decode.
        Resolution res = getResolution(data);
        return createInner(new ByteArrayInputStream(data), res);
    }

    /**
     * Creates the thumbnail from a file with the given path.
     * File is opened and decoded, resources are properly cleaned up after.
     * @param filepath      Path to the file on the file system
     * @return ThumbnailImage, or null if the file could not be read or decoded
     */
    public static ThumbnailImage create(String filepath) {
        ThumbnailImage image = null;
        FileInputStream fileInputStream = null;

        Resolution res = getResolution(filepath);

        // -1 means the bounds decode failed, so the file is not opened for a full decode.
        if (res.getWidth() != -1 && res.getHeight() != -1) {
            try {
                fileInputStream = new FileInputStream(filepath);
                image = createInner(fileInputStream, res);
            } catch (FileNotFoundException e) {
                // the file could not be found for some reason
            } finally {
                // Runs on success and on FileNotFoundException alike, so the stream is always
                // released.
                SafeStreamClose.close(fileInputStream);
            }
        }

        return image;
    }

    /**
     * Create the thumbnail image.
     */
    private static ThumbnailImage createInner(InputStream inputStream, Resolution inputRes) {
        ThumbnailImage image = null;

        // Decode the image with subsampling, then scale it down to fit the thumbnail.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Subsampling during decode keeps large photos from being loaded at full size in memory.
        // The exact size is set by the scaling step below.
        opts.inSampleSize = inputRes.subsamplingFactor(thumbnailResolution);

        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
        if (bitmap != null) {
            // The target size comes from the original resolution, so it does not depend on how
            // much the decoder subsampled.
            Resolution finalResolution = inputRes.fitInside(thumbnailResolution);
            // Filtering is off, so scaling picks nearest pixels rather than blending them.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, finalResolution.getWidth(), finalResolution.getHeight(), false);
            image = new ThumbnailImage(scaled);
        }
        return image;
    }

    /**
     * Get image resolution from a byte array.
     * The image is NOT fully decoded by this operation.
     * @param data The image byte array
     * @return an image resolution, will have width,height as -1 if failed
     */
    private static Resolution getResolution(byte[] data) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds the decode returns no bitmap and only fills outWidth and
        // outHeight.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return new Resolution(opts.outWidth, opts.outHeight);
    }

    /**
     * Get image resolution from a file with the given path.
     * The image is NOT fully decoded by this operation.
     * @param filepath Path to the image file
     * @return an image resolution, will have width,height as -1 if failed
     */
    private static Resolution getResolution(String filepath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filepath, opts);
        return new Resolution(opts.outWidth, opts.outHeight);
    }

    public boolean saveToFile(String filepath) {
        if (this.thumbnail == null)
            throw new IllegalStateException("No thumbnail image has been created");

        FileOutputStream fou = null;
        try {
            boolean success = false;
            fou = new FileOutputStream(filepath);
            // PNG is lossless, so Bitmap.compress ignores the quality value 80.
            success = thumbnail.compress(Bitmap.CompressFormat.PNG, 80, fou);
            return success;
        } catch(FileNotFoundException e) {
            return false;
        } finally {
            SafeStreamClose.close(fou);
        }
    }
}
