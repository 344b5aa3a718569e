/*
 * Reports a recorded track to the server in three steps that must run in order. postCreateTrack
 * creates the observation and stores the server's id on the track, postNewTrackLocations appends
 * points under that id, and postFinishTrack sends the stop time. The later two refuse to run until
 * the track has a positive server UID. Each method builds a JSON body and sends it through
 * postObject with a callback. The callback updates the stored rows under a per-row lock, then
 * calls the caller's listener with the unchanged success flag, code and response.
 */
package galdeto.asign.comms.api;

import android.content.Context;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.TrackDao;
import galdeto.asign.client.databaseroom.TrackPoint;
import galdeto.asign.client.util.Formatting;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TrackingAPIManager extends GenericAPIManager
{
    private TrackDao trackDao = AppDatabaseRoom.getInstance().trackDao();

    public TrackingAPIManager(Context ctx)
    {
        super(ctx);
    }

    public void postCreateTrack(final Credentials creds, final Track track, final Listener listener)
    {
        // A missing username, signature or start date stops the call here. The listener gets a
        // synthetic 400, and no request is made.
        if(track.username == null ||
           track.username.length() == 0 ||
           track.getSignature() == null ||
           track.getSignature().length() == 0 ||
           track.getStartDate() == null)
        {
            Timber.e("Track not prepared for postCreateTrack (signature = %s, username = %s, " +
                     "start date = %s)",
                track.getSignature(), track.username, track.getStartDate());
            listener.onRequestFinished(false, 400, "Failed to send postCreateTrack");
            return;
        }

        JSONObject object = new JSONObject();
        JSONObject track_description = new JSONObject();

        try
        {
            // "instant" and "started" both carry the start date, formatted in GMT+0.
            track_description.put("instant", Formatting.formatDate(track.getStartDate(),
                TimeZone.getTimeZone("GMT+0")));
            track_description.put("signature", track.getSignature());
            track_description.put("priority", 0);
            // A null track name is sent as "Unnamed Track".
            track_description.put("caption", track.getTrackName() == null ?
                               "Unnamed Track" : track.getTrackName());
            track_description.put("sign_type", 9);
            track_description.put("started", Formatting.formatDate(track.getStartDate(),
                TimeZone.getTimeZone("GMT+0")));
            // application_id is the per-user UUID from preferences, looked up by the track's
            // username.
            track_description.put("application_id", UserPreferences.sharedPrefs()
                                                                   .userSpecificUUID(track.username));
            object.put("Observation", track_description);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // A JSONException above is only printed, so the object is still posted with whatever
        // fields were set before the exception.
        postObject(creds, "observations.json", object, ((success, responseCode, response) ->
        {
            if(success)
            {
                Timber.i("Successfully sent postCreateTrack for track %s", track.getTrackName());
                long id = 0;

                try
                {
                    // Expects {"observation": {"id": ...}}. getString also accepts a numeric id,
                    // so 42 becomes "42", then 42L, and is stored as the int server UID.
                    JSONObject obj = new JSONObject(response);
                    JSONObject observationObj = obj.getJSONObject("observation");

                    String idStr = observationObj.getString("id");
                    id = Long.parseLong(idStr);

                    // The row is locked by id and reloaded from the database, so the UID is
                    // written onto the latest stored copy rather than onto the in-memory track.
                    track.getClassTableRowLock().lockForID(track.getId());
                    Track reloadetTrack = track.reload();
                    reloadetTrack.refreshTrackPoints();
                    reloadetTrack.setServerAPIUID((int) id);
                    reloadetTrack.save();
                    track.getClassTableRowLock().unlockForID(track.getId());
                }
                catch(JSONException | NumberFormatException e)
                {
                    // If the response body cannot be parsed, the UID stays unset while the
                    // listener below still receives success = true.
                    e.printStackTrace();
                }
            }
            else
            {
                Timber.e("Failed to postCreateTrack for track " + track.getTrackName() + ". Code " + responseCode + ", response = " + response);
            }
            // Runs for both outcomes, after any database update.
            listener.onRequestFinished(success, responseCode, response);
        }));
    }

    public void postNewTrackLocations(final Credentials creds, List<TrackPoint> observationFutureTrackPoints,
                                      Track observation, final Listener listener)
    {
        // Locations can only be appended to a track that already has a server UID.
        if(observation.getServerAPIUID() <= 0)
        {
            Timber.e("Track needs server UID set first before you can append locations to it in " +
                     "the API!");
            listener.onRequestFinished(false, 400, "Couldn't send postNewTrackLocations");
            return;
        }

        JSONObject object = new JSONObject();
        JSONArray track_locations = new JSONArray();
        ArrayList<TrackPoint> unwrittenTrackPoints = new ArrayList<>();

        try
        {
            // Only points whose track id matches this track are sent. Any other point is logged
            // and left out of both the body and the list that is marked uploaded later.
            for(TrackPoint point : observationFutureTrackPoints)
            {
                if(point.getTrackID() == observation.getId())
                {
                    JSONObject locationObject = new JSONObject();

                    locationObject.put("latitude", point.getLatitude());
                    locationObject.put("longitude", point.getLongitude());
                    locationObject.put("time", Formatting.formatDate(point.getTimestamp(), TimeZone.getTimeZone("GMT+0")));
                    locationObject.put("accuracy", point.getAccuracy());
                    locationObject.put("altitude", point.getAltitude());

                    locationObject.put("provider", point.getProvider());
                    locationObject.put("speed", point.getSpeed());

                    track_locations.put(locationObject);
                    unwrittenTrackPoints.add(point);
                }
                else
                {
                    Timber.e("Trackpoint for track ID " + point.getTrackID() + " found in upload list destined for track " + observation.getId() + " - ignoring it.");
                }
            }
            object.put("Locations", track_locations);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        // For a server UID of 17 the path is observations/17/locations.json.
        postObject(creds, "observations/" + observation.getServerAPIUID() + "/locations.json", object, ((success, responseCode, response) ->
        {
            boolean completed = false;

            if(success)
            {
                Timber.i("Successfully sent postNewTrackLocations");
                completed = true;
            }
            else
            {
                if(responseCode == 404)
                {
                    // In the case where the track has been removed from the server, the track
                    // points we were trying to push can be marked as sent.
                    Timber.e("Failed to postNewTrackLocations for track " + observation.getTrackName() + ". Code " + responseCode + ", since the track doesn't exist we'll mark the track points as sent!");
                    completed = true;
                }
                else
                {
                    Timber.e("Failed to postNewTrackLocations for track " + observation.getTrackName() + ". Code " + responseCode + ", response = " + response);
                }
            }

            if(completed)
            {
                for(TrackPoint trackPoint : unwrittenTrackPoints)
                {
                    // A point with no database id is saved first, so it has a row to lock and
                    // reload.
                    if(!trackPoint.hasId())
                    {
                        long id = trackPoint.save();
                        trackPoint.setId(id);
                    }

                    trackPoint.getClassTableRowLock().lockForID(trackPoint.getId());
                    TrackPoint reloadtrackPoint = trackPoint.reload();
                    // The uploaded flag is set on the reloaded copy, so the TrackPoint objects
                    // passed in keep their old flag in memory.
                    reloadtrackPoint.isUploaded = true;
                    reloadtrackPoint.save();
                    trackPoint.getClassTableRowLock().unlockForID(trackPoint.getId());
                }
            }

            // success is passed on unchanged, so a 404 still reaches the listener as a failure
            // even though the points were marked.
            listener.onRequestFinished(success, responseCode, response);
        }));
    }

    public void postFinishTrack(final Credentials creds, final Track track, final Listener listener)
    {
        // A track can only be finished once it has a server UID.
        if(track.getServerAPIUID() <= 0)
        {
            Timber.e("Can't finalise track with nil observationID!");
            listener.onRequestFinished(false, 400, "Couldn't send postFinishTrack");
            return;
        }

        if(track.getStartDate() == null)
        {
            Timber.e("Can't finalise track with nil start date!");
            listener.onRequestFinished(false, 400, "Couldn't send postFinishTrack");
            return;
        }

        // Unlike the locations call, this targets the observation itself, for example
        // observations/17.json.
        String url = "observations/" + track.getServerAPIUID() + ".json";
        // The stop time is the start time plus the recorded duration in milliseconds. A duration
        // of 90000 ms gives a stop time 90 seconds after the start.
        String endTime = Formatting.formatDate(
            track.getStartDate().getTime() + track.getDurationMillis(),
            TimeZone.getTimeZone("GMT+0"));
        JSONObject object = new JSONObject();
        JSONObject trackDescription = new JSONObject();

        try {
            trackDescription.put("stopped", endTime);
            object.put("Observation", trackDescription);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        postObject(creds, url, object, ((success, responseCode, response) ->
        {
            boolean completed = false;

            if(success)
            {
                Timber.i("Successfully sent postFinishTrack");
                completed = true;
            }
            else
            {
                // As for track locations, if the track has been removed from the server, we
                // can mark the track as sent. We still report it as a failure to the listener.
                if(responseCode == 404)
                {
                    Timber.e("Failed to postFinishTrack. Code " + responseCode + ", since the track doesn't exist we'll mark the track as sent!");
                    completed = true;
                }
                else
                {
                    Timber.e("Failed to postFinishTrack. Code " + responseCode + ", response = " + response);
                }
            }

            if(completed)
            {
                track.getClassTableRowLock().lockForID(track.getId());
                Track reloadtrack = track.reload();
                reloadtrack.refreshTrackPoints();
                // The upload time is the device clock when the callback runs, not the track's stop
                // time.
                reloadtrack.setUploadedTime(new Date());
                reloadtrack.save();
                track.getClassTableRowLock().unlockForID(track.getId());
            }

            listener.onRequestFinished(success, responseCode, response);
        }));
    }
}
