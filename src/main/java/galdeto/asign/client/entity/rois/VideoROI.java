package galdeto.asign.client.entity.rois;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * A clip of a video that the server asked for. The server's request JSON is kept as the original
 * request: id (the ROI's server id), videoId (the video's GR4 server id), startMs, endMs, width,
 * height, framerate and bitrate.
 */
public class VideoROI extends ROI {

    private long timeStartMs;
    private long timeEndMs;
    private int pixelWidth;
    private int pixelHeight;
    private int framerate;
    private int bitrate;

    public VideoROI() {
        super();
        type = Observation.Type.VIDEO;
    }

    /**
     * Builds the ROI from the server's clip request. observationID stays -1 when no stored video
     * has the requested server id.
     */
    public VideoROI(String json) {
        this();
        originalRequest = json;
        inflateData();
        try {
            JSONObject request = new JSONObject(json);
            serverROIID = request.optLong("id", -1);
            VideoObservation video = AppDatabaseRoom.getInstance().videoObservationDao()
                    .getByGR4ServerID(request.optLong("videoId", -1));
            observationID = video == null ? -1 : video.getId();
        } catch (JSONException e) {
            Timber.e(e, "Unreadable video clip request %s", json);
        }
    }

    public long getTimeStartMs() {
        return timeStartMs;
    }

    public long getTimeEndMs() {
        return timeEndMs;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public int getFramerate() {
        return framerate;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Override
    public VideoROI reload() {
        ROI stored = super.reload();
        return stored == null ? null : (VideoROI) stored.extractROI(true);
    }

    @Override
    public VideoROI inflateData() {
        if (originalRequest == null) {
            return this;
        }
        try {
            JSONObject request = new JSONObject(originalRequest);
            timeStartMs = request.optLong("startMs", timeStartMs);
            timeEndMs = request.optLong("endMs", timeEndMs);
            pixelWidth = request.optInt("width", pixelWidth);
            pixelHeight = request.optInt("height", pixelHeight);
            framerate = request.optInt("framerate", framerate);
            bitrate = request.optInt("bitrate", bitrate);
        } catch (JSONException e) {
            Timber.e(e, "Video ROI %d has an unreadable request", getId());
        }
        return this;
    }
}
