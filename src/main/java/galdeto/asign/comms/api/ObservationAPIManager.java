/*
 * Sends four kinds of observation request through the GenericAPIManager helpers getObjectData,
 * deleteObject and updateObject, each of which answers a callback with success, HTTP code and
 * response text. Each callback turns that into one listener.onRequestFinished call. On failure the
 * response is replaced by getDefaultErrorMessage while the code is passed on unchanged. Fetch,
 * delete and update share one signature-based path.
 */
package galdeto.asign.comms.api;

import android.content.Context;

import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Observations on the server, found by their signature at "observations/signature/<signature>.json"
 * or listed by type (AsignAPIManager.OBSERVATION_TYPE_*).
 */
class ObservationAPIManager extends GenericAPIManager
{
    private static final String kObservationsEndPoint = "observations.json";
    /**
     * Filled with the signature as given, e.g. "ab12" gives "observations/signature/ab12.json";
     * the get, delete and update requests all use it.
     */
    private static final String kObservationEndPoint = "observations/signature/%s.json";
    private static final String kTypeParam = "type=%s";
    /**
     * Reading uses this lowercase member of the answer, while updates wrap their fields in the
     * capitalised kTagObservationPut.
     */
    private static final String kTagObservation = "observation";
    private static final String kTagObservationPut = "Observation";

    ObservationAPIManager(Context context)
    {
        super(context);
    }

    /**
     * The listener gets the data object, {"observations":[…]}.
     */
    public void listObservationsByType(final Credentials creds, String type, final AsignAPIManager.Listener listener)
    {
        List<String> extraParameters = new ArrayList<>();
        // Passed as an extra query parameter, so type "a" adds "type=a" to the observations.json
        // request.
        extraParameters.add(String.format(kTypeParam, type));
        getObjectData(creds, kObservationsEndPoint, extraParameters, (success, responseCode, response) ->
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
     * The listener gets the observation object itself, which AsignAPIResponseFactory.parseJSONObservation
     * reads.
     */
    public void getObservationBySignature(final Credentials creds, String signature, final AsignAPIManager.Listener listener)
    {
        getObjectData(creds, String.format(kObservationEndPoint, signature), null, (success, responseCode, response) ->
        {
            // A successful answer with no body counts as a failure here, unlike delete and update,
            // which report success even when the response is null.
            if(success && response != null)
            {
                String observation = null;
                try
                {
                    // opt gives null for a missing member, and String.valueOf turns that into the
                    // text "null"; if the body is not JSON at all, observation stays null and the
                    // listener is still told success.
                    observation = String.valueOf(new JSONObject(response).opt(kTagObservation));
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
                listener.onRequestFinished(true, observation, responseCode);
            }
            else
            {
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    /**
     * The listener gets the raw code, so a 404 (already gone from the server) can be told apart.
     */
    public void deleteObservationOnServer(final Credentials creds, String signature, final AsignAPIManager.Listener listener)
    {
        deleteObject(creds, String.format(kObservationEndPoint, signature), null, (success, responseCode, response) ->
        {
            if(success)
            {
                listener.onRequestFinished(true, response, responseCode);
            }
            else
            {
                // Failures are logged with signature and code before the listener gets the generic
                // message.
                Timber.e("Failed to delete observation %s on server (%d): %s", signature, responseCode, response);
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    /**
     * Sends {"Observation": {"location_provider": …, "meta": meta}}.
     */
    public void updateObservationMetadata(final Credentials creds, String signature, String locationProvider, JSONObject meta, final AsignAPIManager.Listener listener)
    {
        JSONObject object = new JSONObject();
        JSONObject fields = new JSONObject();

        try
        {
            // org.json drops a key put with null, so a null locationProvider or meta leaves that
            // field out of the body.
            fields.put("location_provider", locationProvider);
            fields.put("meta", meta);
            object.put(kTagObservationPut, fields);
        }
        catch(JSONException e)
        {
            // A failed put is only printed; the request still goes out with whatever was built so
            // far.
            e.printStackTrace();
        }

        updateObject(creds, String.format(kObservationEndPoint, signature), object, (success, responseCode, response) ->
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
