/*
 * Single entry point for the app's server API: one process-wide instance, created by init,
 * forwards each call to a per-area manager for missions, users, photos, forms, videos,
 * observations or messages. Most calls wrap the caller's listener with inactiveUserAware, which
 * sends a local broadcast on a 402 reply before passing the result on. Two rx methods turn the
 * callback style into a Single. init must run with a Context before getInstance, which otherwise
 * returns null.
 */
package galdeto.asign.comms.api;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.databaseroom.Message;
import galdeto.asign.client.mission.Mission;
import galdeto.asign.client.util.Optional;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.core.Single;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AsignAPIManager {
    // Broadcast when a response shows the user account is deactivated
    public static final String kAPINotificationUserDeactivated = "kAPINotificationUserDeactivated";

    /**
     * Set once by init; nothing here replaces or clears it.
     */
    private static AsignAPIManager sharedInstance;
    /**
     * Later calls are ignored even with a different context, while a null context leaves the
     * instance unset, so a later init can still succeed.
     */
    public static void init(Context context) {
        // No-op if the manager is already initialised
        if (sharedInstance != null) {
            return;
        }
        if (context != null) {
            sharedInstance = new AsignAPIManager(context);
        } else {
            Timber.e("Shared AsignAPIManager object must be initialised with a valid Context.");
        }
    }
    /**
     * Only logs when init has not run and still returns null, so a method call on the result then
     * throws NullPointerException.
     */
    public static AsignAPIManager getInstance() {
        if (sharedInstance == null) {
            Timber.e("sharedInstance is null - you must call init() on startup with valid application context.");
        }
        return sharedInstance;
    }

    /**
     * Application context, used only for the deactivation broadcast.
     */
    private final Context appContext;
    private final MissionAPIManager missionAPI;
    private final UserAPIManager userAPI;
    private final PhotoAPIManager photoAPI;
    private final FormAPIManager formAPI;
    private final VideoAPIManager videoAPI;
    private final ObservationAPIManager observationAPI;
    private final MessageAPIManager messageAPI;

    public static final String OBSERVATION_TYPE_PHOTO = "photo";
    public static final String OBSERVATION_TYPE_VIDEO = "video";
    public static final String OBSERVATION_TYPE_ASSESSMENT = "assessment";
    public static final String OBSERVATION_TYPE_MESSAGE = "message";

    private AsignAPIManager(Context context) {
        appContext = context.getApplicationContext();
        // Sub-managers receive the context exactly as passed rather than its application context;
        // the message manager takes none.
        missionAPI = new MissionAPIManager(context);
        userAPI = new UserAPIManager(context);
        photoAPI = new PhotoAPIManager(context);
        formAPI = new FormAPIManager(context);

        videoAPI = new VideoAPIManager(context);

        observationAPI = new ObservationAPIManager(context);
        messageAPI = new MessageAPIManager();

    }

    // Video API
    public void listVideos(final Credentials creds, final Listener l) {
        // Wrapped listener: a 402 from the video service also triggers the deactivation broadcast.
        videoAPI.listVideos(creds, inactiveUserAware(l));
    }
    public void postClipRequest(final Credentials creds, int videoID, String startTime, String endTime, String width, String height, String frameRate, String quality, final Listener l) {
        videoAPI.postClipRequest(creds, videoID, startTime, endTime, width, height, frameRate, quality, inactiveUserAware(l));
    }

    // Observations API
    public void listObservationsByType(final Credentials creds, String type, final Listener l) {
        observationAPI.listObservationsByType(creds, type, inactiveUserAware(l));
    }
    public void getObservationBySignature(final Credentials creds, String signature, final Listener l) {
        observationAPI.getObservationBySignature(creds, signature, inactiveUserAware(l));
    }
    public void deleteObservationOnServer(final Credentials creds, String signature, final Listener l) {
        // These two observation calls pass the listener through unwrapped, so a 402 here sends no
        // deactivation broadcast.
        observationAPI.deleteObservationOnServer(creds, signature, l);
    }
    public void updateObservationMetadata(final Credentials creds, String signature, String locationProvider, JSONObject meta, final Listener l) {
        observationAPI.updateObservationMetadata(creds, signature, locationProvider, meta, l);
    }


    // Mission API
    public void getMissionList(final Credentials creds, final Listener l) {
        missionAPI.getActiveMissionList(creds, inactiveUserAware(l));
    }
    public void getMissionById(final Credentials creds, long id, final Listener l) {
        missionAPI.getActiveMissionById(creds, id, inactiveUserAware(l));
    }
    public void getCurrentUserMission(final Credentials creds, final Listener l) {
        missionAPI.getUserCurrentMission(creds, inactiveUserAware(l));
    }
    public Single<Optional<Mission>> rxGetCurrentUserMission(final Credentials creds) {
        // Single.create runs this lambda for each subscription, so every subscriber triggers its
        // own request; success emits the parsed mission wrapped in Optional, and failure emits
        // ResponseError carrying the response code.
        return Single.create(emitter -> getCurrentUserMission(creds, (success, response, code) -> {
            if (success) {
                emitter.onSuccess(new Optional<>(AsignAPIResponseFactory.parseJSONMission(response)));
            } else {
                emitter.onError(new ResponseError(code));
            }
        }));
    }

    // User API
    public void getCurrentUser(final Credentials creds, final Listener l) {
        userAPI.getCurrentUser(creds, inactiveUserAware(l));
    }
    public Single<Optional<AsignUserDetails>> rxGetCurrentUser(final Credentials creds) {
        return Single.create(emitter -> getCurrentUser(creds, (success, response, code) -> {
            if (success) {
                // Same pattern as rxGetCurrentUserMission, with the response parsed as user
                // details.
                emitter.onSuccess(new Optional<>(AsignUserDetails.parseJSONUser(response)));
            } else {
                emitter.onError(new ResponseError(code));
            }
        }));
    }

    public void updateUserMission(final Credentials creds, final Listener l, String missionID) {
        // The listener comes before missionID here, and before the report id in
        // unlockCollaborativeReport and lockReport, unlike the other methods.
        userAPI.updateUserMission(creds, inactiveUserAware(l), missionID);
    }
    public void updateUserFlightStatus(final Credentials creds, int status, final Listener l) {
        JSONObject data = new JSONObject();
        try {
            // Builds {"meta":{"UAV-Pilot":{"flight_status":status}}}; for status 1 the body is
            // {"meta":{"UAV-Pilot":{"flight_status":1}}}.
            JSONObject meta = new JSONObject().put("UAV-Pilot", new JSONObject().put("flight_status", status));
            data.put("meta", meta);
        } catch (JSONException e) {
            // If building the nested object fails, the update is still sent, with data lacking the
            // meta entry.
            e.printStackTrace();
        }
        userAPI.updateUserInformation(creds, data, inactiveUserAware(l));
    }

    // Photo API
    public void getPhotosFromMission(final Credentials creds, boolean dateEnabled, Date date, int limit, String missionId, final Listener l) {
        photoAPI.getPhotosFromMission(creds, dateEnabled, date, limit, missionId, inactiveUserAware(l));
    }
    public void updatePhotoPriority(final Credentials creds, String signature, String priority, final Listener l) {
        photoAPI.updatePhotoPriority(creds, signature, priority, inactiveUserAware((l)));
    }
    public void updatePhotoCaption(final Credentials creds, String signature, String caption, final Listener l) {
        photoAPI.updatePhotoCaption(creds, signature, caption, inactiveUserAware(l));
    }
    public void updatePhotoLocation(final Credentials creds, String signature, Location loc, final Listener l) {
        photoAPI.updatePhotoLocation(creds, signature, loc, inactiveUserAware(l));
    }
    public void getCategories(final Credentials creds, final Listener l) {
        photoAPI.listPhotoCategories(creds, inactiveUserAware(l));
    }
    public void updatePhotoCategory(final Credentials creds, String signature, String category, final Listener l) {
        photoAPI.updatePhotoCategory(creds, signature, category, inactiveUserAware(l));
    }

    // Reports API
    public void getAssessmentsList(final Credentials creds, final Listener l) {
        formAPI.getAssessmentsList(creds, inactiveUserAware(l));
    }
    public void getCollaborativeReportsList(final Credentials creds, final Listener l) {
        formAPI.getCollaborativeAssessmentsList(creds, inactiveUserAware(l));
    }
    public void unlockCollaborativeReport(final Credentials creds, String collaborativeReportId, final Listener l) {
        formAPI.unlockReport(creds, inactiveUserAware(l), collaborativeReportId);
    }
    public void lockReport(final Credentials creds, String reportId, final Listener l) {
        formAPI.lockReport(creds, inactiveUserAware(l), reportId);
    }
    public void requestReportAnswers(final Credentials creds, String signature, final Listener l) {
        formAPI.getAssessmentAnswers(creds, signature, inactiveUserAware(l));
    }
    public void requestCollabReportAnswers(final Credentials creds, String collabSignature, final Listener l) {
        formAPI.getCollabAssessmentAnswers(creds, collabSignature, inactiveUserAware(l));
    }

    // Messaging API
    public void getAllMessages(final Credentials creds, final Listener l) {
        // Messaging calls skip inactiveUserAware and call l directly, so l must not be null; each
        // lambda reorders the message manager's (success, code, response) into the Listener's
        // (success, response, code).
        messageAPI.getAllMessages(creds, (success, responseCode, response) -> l.onRequestFinished(success, response, responseCode));
    }
    public void getMessagesByThread(final Credentials creds, String threadId, final Listener l) {
        messageAPI.getMessagesByThread(creds, threadId, (success, responseCode, response) -> l.onRequestFinished(success, response, responseCode));
    }
    public void sendNewMessage(final Credentials creds, Message msg, final Listener l) {
        messageAPI.sendNewMessage(creds, msg, (success, responseCode, response) -> l.onRequestFinished(success, response, responseCode));
    }
    public void sendResponseMessage(final Credentials creds, Message msg, String threadId, final Listener l) {
        messageAPI.sendResponseMessage(creds, msg, threadId, (success, responseCode, response) -> l.onRequestFinished(success, response, responseCode));
    }



    /**
     * Provide a wrapper listener which broadcasts a global notification in case we detect
     * our user account is deactivated on the server
     * @param l The original listener object the caller provided, may be null
     * @return The wrapper listener
     */
    private Listener inactiveUserAware(Listener l) {
        // The broadcast is sent before the result is forwarded; success, response and code reach
        // the caller unchanged.
        return (success, response, responseCode) -> {
            // For example, code 402 sends the broadcast and then forwards the result, while 200 or
            // 500 are only forwarded.
            if (responseCode == 402) { // Lookout for 'payment required', which is reserved to mean user is deactivated
                Intent intent = new Intent(kAPINotificationUserDeactivated);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
            // Send result back to the original caller
            if (l != null) {
                l.onRequestFinished(success, response, responseCode);
            }
        };
    }

    public interface Listener {
        /**
         * responseCode is the code the rx wrappers copy into ResponseError and the one
         * inactiveUserAware checks for 402.
         */
        void onRequestFinished(boolean success, String response, int responseCode);
    }

    /**
     * Error type for the rx methods; code 404 gives the message "API Response error code 404" with
     * responseCode 404. It extends Throwable directly, so it is neither an Exception nor an Error.
     */
    public static class ResponseError extends Throwable {
        public final int responseCode;
        public ResponseError(int code) {
            super("API Response error code " + code);
            responseCode = code;
        }
    }
}
