package galdeto.asign.client.computerVision;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Hands out the feature detector of this device: faces are found with the platform's
 * FaceDetector; no text detector is available.
 */
public class FeatureDetectorWarehouse {

    private static final int MAX_FACES = 16;
    /** Photos are searched at most this wide; the found regions are scaled back up. */
    private static final int MAX_SEARCH_WIDTH = 1024;

    private static FeatureDetectorInterface sDetector;

    public static synchronized FeatureDetectorInterface getFeatureDetectorInterface() {
        if (sDetector == null) {
            sDetector = new PlatformFeatureDetector();
        }
        return sDetector;
    }

    private static class PlatformFeatureDetector implements FeatureDetectorInterface {

        @Override
        public void detectFeature(Bitmap bitmap, FeatureObject feature, DetectionListener listener) {
            if (feature != FeatureObject.FACE) {
                listener.onFeaturesDetected(new UnsupportedOperationException("No detector for " + feature), null);
                return;
            }

            try {
                listener.onFeaturesDetected(null, detectFaces(bitmap));
            } catch (RuntimeException | OutOfMemoryError e) {
                Timber.e(e, "Face detection failed");
                listener.onFeaturesDetected(new Exception(e), null);
            }
        }

        /**
         * FaceDetector needs an RGB_565 bitmap of even width. Each face becomes a square twice
         * the distance between the eyes, centred between them.
         */
        private static ArrayList<Rect> detectFaces(Bitmap bitmap) {
            float scale = Math.min(1.0f, (float) MAX_SEARCH_WIDTH / bitmap.getWidth());
            int width = ((int) (bitmap.getWidth() * scale)) & ~1;
            int height = (int) (bitmap.getHeight() * scale);

            Bitmap search = Bitmap.createScaledBitmap(bitmap, width, height, true)
                    .copy(Bitmap.Config.RGB_565, false);

            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            int count = new FaceDetector(width, height, MAX_FACES).findFaces(search, faces);
            search.recycle();

            ArrayList<Rect> rects = new ArrayList<>(count);
            PointF mid = new PointF();
            for (int i = 0; i < count; i++) {
                faces[i].getMidPoint(mid);
                float half = faces[i].eyesDistance();
                rects.add(new Rect(
                        Math.max(0, (int) ((mid.x - half) / scale)),
                        Math.max(0, (int) ((mid.y - half) / scale)),
                        Math.min(bitmap.getWidth(), (int) ((mid.x + half) / scale)),
                        Math.min(bitmap.getHeight(), (int) ((mid.y + half) / scale))));
            }
            return rects;
        }
    }
}
