package galdeto.asign.client.entity.rois;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * An older video clip request; the clip is read from the request JSON as for VideoROI.
 */
public class VideoROI_LEGACY extends GenericROI_LEGACY {

    public long timeStartMs;
    public long timeEndMs;
    public int pixelWidth;
    public int pixelHeight;
    public float framerate;
    public int bitrate;

    @Override
    public void inflateData() {
        if (originalRequest == null) {
            return;
        }
        try {
            JSONObject request = new JSONObject(originalRequest);
            timeStartMs = request.optLong("startMs", timeStartMs);
            timeEndMs = request.optLong("endMs", timeEndMs);
            pixelWidth = request.optInt("width", pixelWidth);
            pixelHeight = request.optInt("height", pixelHeight);
            framerate = (float) request.optDouble("framerate", framerate);
            bitrate = request.optInt("bitrate", bitrate);
        } catch (JSONException e) {
            Timber.e(e, "Video ROI %d has an unreadable request", getID());
        }
    }
}
