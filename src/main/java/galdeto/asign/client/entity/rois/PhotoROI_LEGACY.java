package galdeto.asign.client.entity.rois;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * An older photo region request; the region is read from the request JSON as for PhotoROI.
 */
public class PhotoROI_LEGACY extends GenericROI_LEGACY {

    public int reqX;
    public int reqY;
    public int width;
    public int height;
    public float scale = 1f;
    public int quality;

    @Override
    public void inflateData() {
        if (originalRequest == null) {
            return;
        }
        try {
            JSONObject request = new JSONObject(originalRequest);
            reqX = request.optInt("x", reqX);
            reqY = request.optInt("y", reqY);
            width = request.optInt("w", width);
            height = request.optInt("h", height);
            scale = (float) request.optDouble("scale", scale);
            quality = request.optInt("quality", quality);
        } catch (JSONException e) {
            Timber.e(e, "Photo ROI %d has an unreadable request", getID());
        }
    }
}
