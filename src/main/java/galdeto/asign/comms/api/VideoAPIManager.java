package galdeto.asign.comms.api;

import android.content.Context;

import galdeto.asign.comms.credentials.Credentials;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's videos on the server, and requests for a clip cut from one of them.
 */
class VideoAPIManager extends GenericAPIManager
{
    private static final String kVideosEndPoint = "videos.json";
    private static final String kClipsEndPoint = "videos/%d/clips.json";
    private static final String kTagClipPost = "Clip";

    VideoAPIManager(Context context)
    {
        super(context);
    }

    /**
     * The listener gets the data object, {"videos":[…]}.
     */
    public void listVideos(final Credentials creds, final AsignAPIManager.Listener listener)
    {
        getObjectData(creds, kVideosEndPoint, null, (success, responseCode, response) ->
        {
            if(success && response != null)
            {
                listener.onRequestFinished(true, response, responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    /**
     * videoID is the server's observation id of the video. Times are milliseconds from the start of
     * the video, quality a fraction (e.g. "0.8"), all as text. The server answers 409 when the same
     * clip has been asked for already.
     */
    public void postClipRequest(final Credentials creds, int videoID, String startTime, String endTime, String width, String height, String frameRate, String quality, final AsignAPIManager.Listener listener)
    {
        JSONObject object = new JSONObject();
        JSONObject clip = new JSONObject();

        try
        {
            clip.put("start_time", startTime);
            clip.put("end_time", endTime);
            clip.put("width", width);
            clip.put("height", height);
            clip.put("frame_rate", frameRate);
            clip.put("quality", quality);
            object.put(kTagClipPost, clip);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        postObject(creds, String.format(Locale.US, kClipsEndPoint, videoID), object, (success, responseCode, response) ->
        {
            if(success)
            {
                listener.onRequestFinished(true, response, responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }
}
