/*
 * Keeps a photo region request both in fields and in the ROI's originalRequest JSON text. The
 * RectF constructor rounds the rectangle into the fields and writes them all to the JSON.
 * inflateData goes the other way and refreshes the fields from that text. reload fetches the
 * stored ROI and turns it back into a PhotoROI through extractROI.
 */
package galdeto.asign.client.entity.rois;

import android.graphics.RectF;

import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.Observation;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A region of a photo at a scale and JPEG quality, requested by the server or picked by the user.
 * The region is kept in the original request JSON (keys x, y, w, h, scale, quality) and read from
 * it by inflateData.
 */
public class PhotoROI extends ROI {

    private int reqX;
    private int reqY;
    private int width;
    private int height;
    /**
     * Scale is 1 for an ROI built empty. inflateData keeps a field's current value for any key
     * missing from the JSON.
     */
    private float scale = 1f;
    private int quality;

    public PhotoROI() {
        super();
        type = Observation.Type.PHOTO;
    }

    public PhotoROI(RectF rect, float scale, int quality) {
        this();
        // Each edge is rounded separately, so left 10.4 and width 20.6 give x 10 and w 21.
        this.reqX = Math.round(rect.left);
        this.reqY = Math.round(rect.top);
        this.width = Math.round(rect.width());
        this.height = Math.round(rect.height());
        this.scale = scale;
        this.quality = quality;
        try {
            // Scale is written as a double, and inflateData reads it with optDouble and narrows it
            // back to float.
            originalRequest = new JSONObject()
                    .put("x", reqX)
                    .put("y", reqY)
                    .put("w", width)
                    .put("h", height)
                    .put("scale", (double) scale)
                    .put("quality", quality)
                    .toString();
        } catch (JSONException e) {
            Timber.e(e, "Couldn't write photo ROI request");
        }
    }

    public int getReqX() {
        return reqX;
    }

    public int getReqY() {
        return reqY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public PhotoROI reload() {
        ROI stored = super.reload();
        // Null when nothing is stored for this ROI. Otherwise the cast expects the stored ROI to
        // extract as a photo ROI.
        return stored == null ? null : (PhotoROI) stored.extractROI(true);
    }

    @Override
    public PhotoROI inflateData() {
        if (originalRequest == null) {
            return this;
        }
        try {
            // Only this constructor can throw here, so unreadable text leaves every field as it
            // was.
            JSONObject request = new JSONObject(originalRequest);
            reqX = request.optInt("x", reqX);
            reqY = request.optInt("y", reqY);
            width = request.optInt("w", width);
            height = request.optInt("h", height);
            scale = (float) request.optDouble("scale", scale);
            quality = request.optInt("quality", quality);
        } catch (JSONException e) {
            Timber.e(e, "Photo ROI %d has an unreadable request", getId());
        }
        return this;
    }
}
