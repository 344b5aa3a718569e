/*
 * Builds the Asign API requests for a mission's photos, the photo category list and changes to one
 * observation, on top of GenericAPIManager's getObjectData and updateObject. Each request ends in
 * exactly one listener call, and the response code is kept either way. On success, reads hand the
 * server's data object through unchanged. Every failure becomes getDefaultErrorMessage text. The
 * caption, priority, category and location updates all build a field object and pass it to
 * updateObservation, which wraps it and sends it to the signature URL.
 */
package galdeto.asign.comms.api;

import android.content.Context;
import android.location.Location;

import galdeto.asign.client.util.Formatting;
import galdeto.asign.comms.credentials.Credentials;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Photos of a mission, and changes to an uploaded photo or video found by its signature. Changes
 * are PUT to "observations/signature/<signature>.json" as {"Observation": {field: value}}; a 404
 * means the server no longer has the observation.
 */
class PhotoAPIManager extends GenericAPIManager
{
    /**
     * The %s is filled with the URL-encoded mission id, so an id holding a slash stays one path
     * segment.
     */
    private static final String kMissionPhotosEndPoint = "missions/%s/photos.json";
    private static final String kObservationEndPoint = "observations/signature/%s.json";
    private static final String kCategoriesEndPoint = "photos/categories.json";
    private static final String kTagObservationPut = "Observation";

    PhotoAPIManager(Context context)
    {
        super(context);
    }

    /**
     * With dateEnabled false, the photos changed since date (the live stream's poll); with it true,
     * up to limit photos changed before date, newest first (the older pages). A limit of 0 sends no
     * limit. The listener gets the data object, {"photos":[…]}, which Photo.parseJSONPhotoList reads.
     */
    public void getPhotosFromMission(final Credentials creds, boolean dateEnabled, Date date, int limit, String missionId, final AsignAPIManager.Listener listener)
    {
        List<String> extraParameters = new ArrayList<>();
        // The date is formatted in GMT+0 and URL-encoded, so any space, colon or plus sign in the
        // formatted text survives the query string.
        extraParameters.add((dateEnabled ? "before=" : "since=") + urlEncode(Formatting.formatDate(date, TimeZone.getTimeZone("GMT+0"))));
        // A negative limit is also left out, just like 0.
        if(limit > 0)
        {
            extraParameters.add("limit=" + limit);
        }

        getObjectData(creds, String.format(kMissionPhotosEndPoint, urlEncode(missionId)), extraParameters, (success, responseCode, response) ->
        {
            // A success with a null body is still reported as a failure, so the listener never
            // gets true with null data.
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
     * priority is the code of a Priority, as text.
     */
    public void updatePhotoPriority(final Credentials creds, String signature, String priority, final AsignAPIManager.Listener listener)
    {
        updateObservationField(creds, signature, "priority", priority, listener);
    }

    public void updatePhotoCaption(final Credentials creds, String signature, String caption, final AsignAPIManager.Listener listener)
    {
        updateObservationField(creds, signature, "caption", caption, listener);
    }

    /**
     * Sends the location with the keys the message upload uses (location_latitude, …), the time in
     * GMT+0.
     */
    public void updatePhotoLocation(final Credentials creds, String signature, Location loc, final AsignAPIManager.Listener listener)
    {
        JSONObject fields = new JSONObject();

        // JSONObject.put rejects a NaN or infinite double with a JSONException, and the remaining
        // puts are then skipped. The fields already put are still sent.
        try
        {
            fields.put("location_provider", loc.getProvider());
            fields.put("location_latitude", loc.getLatitude());
            fields.put("location_longitude", loc.getLongitude());
            fields.put("location_accuracy", loc.getAccuracy());
            fields.put("location_altitude", loc.getAltitude());
            fields.put("location_time", Formatting.formatDate(loc.getTime(), TimeZone.getTimeZone("GMT+0")));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        updateObservation(creds, signature, fields, listener);
    }

    /**
     * The listener gets the data object, {"categories":[…]}.
     */
    public void listPhotoCategories(final Credentials creds, final AsignAPIManager.Listener listener)
    {
        getObjectData(creds, kCategoriesEndPoint, null, (success, responseCode, response) ->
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

    public void updatePhotoCategory(final Credentials creds, String signature, String category, final AsignAPIManager.Listener listener)
    {
        updateObservationField(creds, signature, "category", category, listener);
    }

    private void updateObservationField(final Credentials creds, String signature, String field, String value, final AsignAPIManager.Listener listener)
    {
        JSONObject fields = new JSONObject();

        try
        {
            // With org.json, putting a null value removes the key, so a null caption, priority or
            // category sends an Observation object with no fields.
            fields.put(field, value);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        updateObservation(creds, signature, fields, listener);
    }

    private void updateObservation(final Credentials creds, String signature, JSONObject fields, final AsignAPIManager.Listener listener)
    {
        JSONObject object = new JSONObject();

        try
        {
            object.put(kTagObservationPut, fields);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // Only here does the signature get encoded into the path; every update method reaches the
        // server through this call.
        updateObject(creds, String.format(kObservationEndPoint, urlEncode(signature)), object, (success, responseCode, response) ->
        {
            // Unlike the reads, success alone decides here, and a null response is passed to the
            // listener as it is.
            if(success)
            {
                listener.onRequestFinished(true, response, responseCode);
            }
            else
            {
                // The log keeps the raw response, while the listener only gets the formatted
                // message.
                Timber.e("Failed to update observation %s (%d): %s", signature, responseCode, response);
                listener.onRequestFinished(false, getDefaultErrorMessage(responseCode, response), responseCode);
            }
        });
    }

    private static String urlEncode(String value)
    {
        try
        {
            // String.valueOf turns a null value into the text "null" instead of throwing, so a
            // null id or signature still produces a URL.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run; it
            // exists only because the checked exception has to be handled.
            throw new IllegalStateException(e);
        }
    }
}
