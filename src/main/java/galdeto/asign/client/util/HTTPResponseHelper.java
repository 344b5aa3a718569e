package galdeto.asign.client.util;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Reads values out of the server's answers to uploads.
 */
public class HTTPResponseHelper {

    /**
     * The signature of the observation the server made from an uploaded text message, from the
     * answer {"data":{"observation":{"signature": …}}}. Reads (and closes) the body; an answer without
     * a signature gives null.
     */
    public static String getSignatureFromTextObservationResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        String text = body.string();
        try {
            JSONObject observation = new JSONObject(text).getJSONObject("data").getJSONObject("observation");
            return observation.isNull("signature") ? null : observation.getString("signature");
        } catch (JSONException e) {
            Timber.e("No observation signature in response %s", text);
            return null;
        }
    }
}
