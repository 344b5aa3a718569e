/*
 * Uploads one text observation to the messages endpoint with OkHttp and blocks the calling thread
 * until the server answers. It builds a JSON body from the observation and sends it with Basic
 * authorization. On a successful response it queues a metadata sync job for the observation and
 * returns the signature the server sent back. A null return means the request failed or no
 * signature could be obtained.
 */
package galdeto.asign.comms.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.util.Formatting;
import galdeto.asign.client.util.HTTPResponseHelper;
import galdeto.asign.comms.credentials.Credentials;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TextSenderTaskSynchronous {

    private final static okhttp3.MediaType MEDIA_TYPE_JSON = okhttp3.MediaType.parse("application/json");

    private final Credentials mCredentials;
    private final TextObservation textObservation;


    public TextSenderTaskSynchronous(Credentials credentials, TextObservation message) {
        this.textObservation = message;
        mCredentials = credentials;
    }

    private String provideUrl() {
        return UserPreferences.sharedPrefs().transferProtocol() + "://" +
                UserPreferences.hostNameForSharedHTTPSPort(mCredentials.getHost()) + "/api/messages.json";
    }

    /**
     * execute() is synchronous, so this blocks until the response arrives; Android forbids network
     * calls on the main thread.
     */
    public String sendText(Context ctx){
        String serverSignature = null;

        OkHttpClient client = GenericAPIManager.prepareBuilder(ctx,true).build();
        UserPreferences.sharedPrefs();

        // generateMessageJson runs outside the try below, so the RuntimeException that
        // formatInstant throws for a missing date escapes sendText.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, generateMessageJson(ctx));

        Request request = new Request.Builder()
                .url(provideUrl())
                .header("Authorization", GenericRequestTask.basicAuthString(
                                                                mCredentials.getUsername(),
                                                                mCredentials.getPassword()))
                .post(body)
                .build();

        // try-with-resources closes the response whichever branch runs.
        try (Response response = client.newCall(request).execute()) {
            if(response.isSuccessful()){
                // The sync job is queued before the signature is parsed, so it stays queued even
                // if signature extraction fails.
                EMSyncJob job = new EMSyncJob(Observation.Type.TEXT
                                              , textObservation.getId(), EMSyncJob.SYNC_DATA_TYPE_METADATA
                                              , false);
                EMSyncManager.getInstance().appendSyncJob(job);
                serverSignature = HTTPResponseHelper.getSignatureFromTextObservationResponse(response);
            }
        } catch (IOException e){
            Timber.e("Unable to get signature from server response for uploaded TextObservation");
            e.printStackTrace();
        }

        return serverSignature;
    }

    /**
     * Builds {"Message": {"instant", "meta": {"Message": {"body"}}, an optional "signature",
     * optional location_* fields}}. On a JSONException it returns the literal string "null", which
     * then becomes the request body.
     */
    private String generateMessageJson(Context ctx){
        JSONObject observationJson = new JSONObject();
        JSONObject observationDescr = new JSONObject();
        JSONObject observationMeta = new JSONObject();

        try {
            observationDescr.put("instant", formatInstant(textObservation.getCreatedDate(), ctx));
            JSONObject messageObj = new JSONObject().put("body", textObservation.getBodyText());
            observationMeta.put("Message", messageObj);
            observationDescr.put("meta", observationMeta);

            // A null or empty signature is left out rather than sent as an empty value.
            if(textObservation.getSignature() != null && !textObservation.getSignature().equals(""))
                observationDescr.put("signature", textObservation.getSignature());

            if(textObservation.hasLocation()) {
                observationDescr.put("location_provider", textObservation.getGeoProvider());
                observationDescr.put("location_latitude", textObservation.getLatitude());
                observationDescr.put("location_longitude", textObservation.getLongitude());
                observationDescr.put("location_time", formatInstant(textObservation.getGeoLocationDate(), ctx));

                // Zero accuracy and zero altitude are treated as absent and left out. Altitude is
                // truncated to an int, so 123.9 becomes 123.
                if(textObservation.getAccuracy() != 0.0f)
                    observationDescr.put("location_accuracy", textObservation.getAccuracy());
                if(textObservation.getAltitude() != 0.0)
                    observationDescr.put("location_altitude", (int)textObservation.getAltitude());
            }

            observationJson.put("Message", observationDescr);
        } catch(JSONException e){
            e.printStackTrace();
            return "null";
        }

        return observationJson.toString();
    }

    /**
     * A null date returns "" in a debuggable build and throws otherwise. Any other date is
     * formatted in UTC, whatever the device time zone.
     */
    private String formatInstant(Date instant, Context ctx)
    {
        if(instant == null)
        {
            if((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            {
                return "";
            }
            throw new RuntimeException("Null date passed to formatInstant!");
        }

        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        return Formatting.formatDate(instant, timeZone);
    }
}
