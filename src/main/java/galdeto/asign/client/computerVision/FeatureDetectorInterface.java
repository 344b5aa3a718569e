package galdeto.asign.client.computerVision;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Finds objects of one kind in a photo and reports where they are, in the photo's pixels.
 */
public interface FeatureDetectorInterface {

    enum FeatureObject {
        FACE, TEXT
    }

    interface DetectionListener {
        /**
         * Either error is null and rects holds the found regions (possibly none), or error says
         * why nothing could be detected.
         */
        void onFeaturesDetected(Exception error, ArrayList<Rect> rects);
    }

    void detectFeature(Bitmap bitmap, FeatureObject feature, DetectionListener listener);
}
