/*
 * Builds thumbnails that fit a 300x300 box and writes them out as JPEG or WEBP at quality 70.
 * Creation from a file or a stream goes through createInner, which subsamples while decoding and
 * then rescales to the exact aspect-preserving size. createFromRaw instead decodes at 1/16 scale
 * and center-crops to exactly 300x300.
 */
package galdeto.asign.client.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import galdeto.asign.client.util.StreamCloser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class Thumb {

    public static final int DEFAULT_SIZE     = 300;
    private final static int  JPEG_QUALITY   =  70;
    private final static Size mBoundingBox   = new Size(DEFAULT_SIZE,DEFAULT_SIZE);

    private Bitmap mBitmap = null;

    private Thumb(Bitmap bitmap){
        mBitmap = bitmap;
    }

    /* Create a thumbnail with a default (mBoundingBox) size. Return null if this fails */
    public static Thumb create(String filename) {

         // The source size is read before the file is opened because createInner needs it to
         // choose the sample factor; an empty size returns null.
         Size inSize = ImageUtil.getSize(filename);
         if(inSize.isEmpty()) return null;

         FileInputStream fis = null;

         try {

             fis = new FileInputStream(filename);
             return createInner(fis, inSize);

         } catch (FileNotFoundException ignored) {

         } finally {

            StreamCloser.close(fis);
         }

         return null;
    }

    /* Create a thumbnail from the input stream of an image with the given size, then close the stream */
    public static Thumb create(InputStream in, Size inSize) {
        Thumb thumb = createInner(in, inSize);
        StreamCloser.close(in);
        return thumb;
    }

    public static Thumb createFromRaw(byte[] rawJpeg) {
        Bitmap bmp;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The 1/16 decode is fixed whatever the source size; for example a 4800x3200 JPEG decodes
        // to 300x200, which extractThumbnail then scales and crops to 300x300.
        options.inSampleSize = 16;

        bmp = BitmapFactory.decodeByteArray(rawJpeg, 0, rawJpeg.length, options);
        if(bmp == null) return null;
        bmp = ThumbnailUtils.extractThumbnail(bmp, mBoundingBox.getWidth(), mBoundingBox.getHeight());

        return new Thumb(bmp);
    }

    private static Thumb createInner(InputStream in, Size inSize) {
        Bitmap bmp;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Example: a 4000x3000 input gives fW 13 and fH 10, so f is 13, stepped down to the even
        // 12; the decoder rounds this to the power of two 8, giving 500x375. scaled then computes
        // 300x225 from inSize, not from the decoded size.
        options.inSampleSize = inSize.subSamplingFactor(mBoundingBox);
        bmp = BitmapFactory.decodeStream(in, null, options);

        if(bmp != null) {

            Size outSize = inSize.scaled(mBoundingBox);
            bmp = Bitmap.createScaledBitmap(bmp, outSize.getWidth(), outSize.getHeight(), true);

            return new Thumb(bmp);
        }

        return null;
    }

    public boolean saveToStream(OutputStream out, boolean isWebp) {
        if(out == null) return false;

        Bitmap.CompressFormat type = (isWebp) ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        return mBitmap.compress(type, JPEG_QUALITY, out);
    }

}
