/*
 * Decodes a rectangular region of an image, described by a RegionSpec, into a Bitmap and keeps the
 * two together so the region can later be re-encoded as JPEG. The static factories take the source
 * as a file path, a stream, a byte array or an already decoded full-size bitmap. The decoder-based
 * factories open a BitmapRegionDecoder, decode spec.toRect() and recycle the decoder in finally,
 * so no decoder outlives the call. An unreadable source yields null rather than an exception, so
 * callers must check the result before calling toJpeg or getBitmap.
 */
package galdeto.asign.client.image;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import timber.log.Timber;

public class RegionImage {

    private RegionSpec mSpec;
    private Bitmap mImage;

    private RegionImage(RegionSpec spec, Bitmap image) {
        mSpec  = spec;
        mImage = image;
    }

    public RegionSpec getSpec() {
        return mSpec;
    }

    public Bitmap getBitmap() {
        return mImage;
    }

    /**
     * Downscales only for factors strictly between 0 and 1; for example 0.5 on an 800x600 region
     * encodes 400x300, while 0, a negative factor, or 1 and above encode the region at full size.
     * Quality comes from the spec, and null is returned when compress reports failure.
     */
    public byte[] toJpeg(float scaleFactor) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap img = mImage;

        if (scaleFactor > 0.0f && scaleFactor < 1.0f) {
            int w2 = (int)(img.getWidth() * scaleFactor);
            int h2 = (int)(img.getHeight() * scaleFactor);
            img = Bitmap.createScaledBitmap(img, w2, h2, false);
        }


        if (img.compress(Bitmap.CompressFormat.JPEG, mSpec.getQuality(), bos)) {
            return bos.toByteArray();
        } else {
            return null;
        }
    }

    public static RegionImage createFromFile(String filename, RegionSpec spec) {
        RegionImage regionImage = null;

        BitmapRegionDecoder brd = null;
        try {

            // The decoder is opened as shareable; an IOException while opening leaves regionImage
            // null, so the method returns null.
            brd = BitmapRegionDecoder.newInstance(filename, true);
            Bitmap bitmap = brd.decodeRegion(spec.toRect(), null);
            if (bitmap != null) {
                regionImage = new RegionImage(spec, bitmap);
            }

        } catch (IOException e) {

        } finally {
            if (brd != null) {
                brd.recycle();
            }
        }

        return regionImage;
    }

    /**
     * Crops from a bitmap already in memory instead of decoding; Bitmap.createBitmap throws
     * IllegalArgumentException if the spec rectangle reaches outside originalBMP.
     */
    public static RegionImage createFromFullSizeBitmap(Bitmap originalBMP, RegionSpec regionSpec) {
        if(originalBMP != null) {

            Timber.e("RegionImage with rect x:" + regionSpec.getX() + ", y: " + regionSpec.getY() + ", width: " + regionSpec.getWidth() + ", height: " + regionSpec.getHeight());

            Bitmap bitmap =  Bitmap.createBitmap(originalBMP, regionSpec.getX(),   regionSpec.getY(), regionSpec.getWidth(), regionSpec.getHeight());
            RegionImage regionImage = null;

            if(bitmap != null) {
                regionImage = new RegionImage(regionSpec, bitmap);
            }
            return regionImage;
        }
        return null;
    }

    public static RegionImage createFromStream(InputStream inputStream, RegionSpec spec) {
        RegionImage regionImage = null;
        BitmapRegionDecoder brd = null;
        try {

            brd = BitmapRegionDecoder.newInstance(inputStream, true);
            Bitmap bitmap = brd.decodeRegion(spec.toRect(), null);
            if (bitmap != null) {
                regionImage = new RegionImage(spec, bitmap);
            }

        } catch (IOException e) {

        } finally {
            if (brd != null) {
                brd.recycle();
            }
        }

        return regionImage;
    }

    /**
     * One decoder serves all specs. Regions that decode to null are skipped, so the list can be
     * shorter than specs and its indices need not line up with them; match results by the spec
     * each RegionImage carries. Returns null, not an empty list, when the decoder cannot be
     * opened.
     */
    public static ArrayList<RegionImage> createFromStreamMultiple(InputStream inputStream, ArrayList<RegionSpec> specs) {

        ArrayList<RegionImage> regionImages = new ArrayList<RegionImage>();

        BitmapRegionDecoder brd = null;
        try {

            brd = BitmapRegionDecoder.newInstance(inputStream, true);

            for(RegionSpec regionSpec : specs) {
                Bitmap bitmap = brd.decodeRegion(regionSpec.toRect(), null);
                if (bitmap != null) {
                    regionImages.add(new RegionImage(regionSpec, bitmap));
                }
            }
            return regionImages;

        } catch (IOException e) {

        } finally {
            if (brd != null) {
                brd.recycle();
            }
        }

        return null;
    }

    public static RegionImage createFromByteArray(byte[] byteArray, RegionSpec spec) {
        RegionImage regionImage = null;
        BitmapRegionDecoder brd = null;
        try {

            brd = BitmapRegionDecoder.newInstance(byteArray, 0 ,byteArray.length, true);
            Bitmap bitmap = brd.decodeRegion(spec.toRect(), null);
            if (bitmap != null) {
                regionImage = new RegionImage(spec, bitmap);
            }

        } catch (IOException e) {

        } finally {
            if (brd != null) {
                brd.recycle();
            }
        }

        return regionImage;
    }

}
