/*
 * Receives Firebase Cloud Messaging push notes and routes each one by its numeric
 * notification_type to a handler: user-facing alerts, ROI transfer triggers, conversational
 * messages saved to the local message store, geo-alarm refreshes, server data changes (mission
 * switch or observation deleted on server), and general notes (mission requests, collaborative
 * reports, new messages). Every note first waits for one credentials emission from AsignManager,
 * is dropped when the user is not logged in or when its change_data names another username, and
 * only then is dispatched. Handlers that alert the user check Foreground: in the background they
 * post a system notification through sendNotification, in the foreground they show a toast or
 * broadcast to GlobalUserAlertReceiver. Mission requests go through a TimeBufferedResponse before
 * their notification is built, and Rx subscriptions are gathered in one CompositeDisposable.
 */
package galdeto.asign.client.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.forms.NativeFormsLibraryActivity;
import galdeto.asign.client.databaseroom.Notification;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.dialog.AsignNotificationHelper;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.geoalarm.GeoAlarmServerUpdater;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.notification.DeletedOnServerHandler;
import galdeto.asign.client.notification.NotificationChannelManager;
import galdeto.asign.client.util.Foreground;
import galdeto.asign.client.util.Hash;
import galdeto.asign.client.util.Optional;
import galdeto.asign.client.util.TimeBufferedResponse;
import galdeto.asign.comms.api.ApplicationRegistrationTask;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GCMPushNoteListenerService extends FirebaseMessagingService {

    /**
     * Collects the one-shot Rx subscriptions made in onNewToken, doMessageReceived and
     * updateAppData; they are disposed together in finalize.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Built with 600L and the single-argument processMissionPushNotification as its callback.
     * handleGeneralPushNotification hands each mission_request note to accept(), so the callback
     * is reached only through this object and never called directly.
     */
    TimeBufferedResponse<JsonWithCredentials> missionChangePushNoteDebouncer =
            new TimeBufferedResponse<>(600L, GCMPushNoteListenerService.this::processMissionPushNotification);

    /**
     * Pairs the credentials with the parsed note so both can go through the single-value
     * TimeBufferedResponse callback.
     */
    private static class JsonWithCredentials {
        final Credentials credentials;
        final JsonObject object;
        public JsonWithCredentials(Credentials credentials, JsonObject object) {
            this.credentials = credentials;
            this.object = object;
        }
    }

    /**
     * Disposes any subscriptions still held when the service object is finalized.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        compositeDisposable.dispose();
    }

    /**
     * Keys read from the FCM data map, or from the JSON built from it by
     * strictJSONFromStringyData; mission_request and the two kGCMPushNoteNew* values are values of
     * the "action" key, not keys.
     */
    private static final String kGCMPushNoteAction = "action";
    private static final String kGCMPushNoteNewMessage = "new_message";
    private static final String kGCMPushNoteMissionRequest = "mission_request";
    public static final String kGCMPushNoteNewCollaborativeReport = "new_collaborative_report";
    private static final String kGCMPushNoteData = "data";
    private static final String kGCMPushNoteMissions = "missions";
    private static final String kGCMPushNoteMissionName = "name";
    private static final String kGCMPushNoteMeta = "meta";
    private static final String kGCMPushNoteUsername = "username";
    private static final String kGCMPushNoteFrom = "from";
    private static final String kGCMPushNoteTitle = "title";
    private static final String kGCMPushNoteBody = "body";
    private static final String kGCMPushNoteId = "id";

    /**
     * Local broadcast action and extra key that carry a saved Notification to in-app listeners;
     * kGCMPushNoteNewCollaborativeReport doubles as a second local broadcast action in
     * handleCollaboration.
     */
    public static final String kGCMPushNoteReceived = "kGCMPushNoteReceived";
    public static final String kGCMPushNoteNotificationObject = "kGCMPushNoteNotificationObject";
    public static final String kGCMPushNoteJoinMissionRequest = "kGCMPushNoteJoinMissionRequest";
    private static final String kGCMPushNoteActiveMission = "active_mission";
    private static final String kGCMPushNoteChangeType = "change_type";
    private static final String kGCMPushNoteChangeData = "change_data";
    private static final String kGCMPushNoteNotificationType = "notification_type";

    private static final String kGCMPushNoteSignature = "signature";

    /**
     * Values of the notification_type field, matched by the switch in doMessageReceived; any other
     * value, or a missing field (read as -1), reaches the default branch and is only logged.
     */
    private static final int kGCMPushNoteTypeUserFacingMessage = 0;
    private static final int kGCMPushNoteTypeROIRequest = 1;
    private static final int kGCMPushNoteTypeConversationalMessage = 2;
    private static final int kGCMPushNoteTypeGeoAlarmChanged = 3;
    private static final int kGCMPushNoteTypeServerDataChange = 4;
    private static final int kGCMPushNoteTypeGeneralPushNotification = 5;

    /**
     * Passes the sender and the whole message on with the application context; nothing is handled
     * until the current credentials arrive inside doMessageReceived.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // TODO: HOW to handle a from that refers to a subscription-based topic: e.g., "/topics/global"?
        // What's the difference between these and broadcast messages, etc? Check docs..

        String from = message.getFrom();
        doMessageReceived(getApplicationContext(), from, message);
    }

    /**
     * The new token string itself is not passed on: sendRegistrationToServer reads the token again
     * from FirebaseInstanceId, using the first user snapshot (credentials and user details) that
     * AsignManager emits.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        Timber.d("Calling send registration from new token");

        // take(1) uses only the snapshot current at this moment and ends the subscription after
        // it.
        compositeDisposable.add(
                AsignManager.instance().currentUser.rxSnapshot()
                .take(1)
                .subscribe(userDetailsSnapshot -> {
                    sendRegistrationToServer(userDetailsSnapshot.credentials, userDetailsSnapshot.userDetails);
                })
        );
    }

    /**
     * Static so other code can call it with any credentials. It returns early without a network
     * call when no token is registered yet (null or empty). The outcome is stored in
     * gcmExpectingTokenUpdate: false after a successful registration, true after a failed one.
     */
    public static void sendRegistrationToServer(Credentials creds, AsignUserDetails userDetails) {
        try {

            String registrationToken = FirebaseInstanceId.getInstance().getToken();
            if (registrationToken == null || registrationToken.length() <= 0) {
                Timber.w("Wanted to send registration token to server but you don't have one registered!");
                return;
            }

            // The task is built from the credentials and the user's phone; the result arrives
            // later through the listener set below, so this method returns before the server
            // answers.
            ApplicationRegistrationTask registrationTask = new ApplicationRegistrationTask(creds, userDetails.getPhone());
            registrationTask.listener = (success, responseCode, responseMessage) -> {
                if (success) {
                    UserPreferences.sharedPrefs().gcmExpectingTokenUpdate = false;
                    Timber.i("Push Token sent successfully to database!");
                } else {
                    UserPreferences.sharedPrefs().gcmExpectingTokenUpdate = true;
                    Timber.e("Setting gcmExpectingTokenUpdate to true, registration should be attempted again soon.");
                }

                Timber.d("(Response was: " + responseCode + ": " + responseMessage + ")");
            };
            registrationTask.execute();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * FCM delivers every data value as a string. Each one is passed through JsonParser, so nested
     * payloads such as "data" or "meta" become real JSON objects that the handlers can walk with
     * getAsJsonObject. For example, a value of {"missions":[{"id":7}]} becomes an object with an
     * array, while values that fail to parse are stored unchanged as string properties.
     */
    private JsonObject strictJSONFromStringyData(RemoteMessage message) {
        JsonObject data = new JsonObject();
        JsonParser jParser = new JsonParser();

        Map<String, String> d = message.getData();
        for (String key : d.keySet()) {
            String value = d.get(key);
            try {
                // Values that parse as JSON are kept structured, everything else as a plain string
                data.add(key, jParser.parse(value));
            } catch (Exception e) {
                data.addProperty(key, value);
            }
        }

        return data;
    }

    /**
     * Runs the whole handling inside a subscription to the first credentials emission. Order: read
     * notification_type, build the structured JSON, drop notes for another user or for a
     * logged-out state, then switch on the type. Handlers get either the raw string map or the
     * parsed JSON, depending on what they read.
     */
    private void doMessageReceived(final Context context, String from, RemoteMessage message) {
        // TODO: HOW to deal with notification type 0 and 1 when user is in foreground
        // or background (service)? E.g., should we show native notification bar notifs
        // or some kind of in-app message or something.

        compositeDisposable.add(
                AsignManager.instance().currentUser.rxCredentials()
                .take(1)
                .subscribe((Credentials credentials) -> {

                    Map<String, String> dataUnfiltered = message.getData();
                    Timber.v("doMessageReceived data:: %s", dataUnfiltered);
                    String notificationMessageTypeStr = dataUnfiltered.get(kGCMPushNoteNotificationType);
                    // Stays -1 when the field is missing, which ends in the default branch below;
                    // a non-numeric value makes parseInt throw NumberFormatException inside this
                    // subscriber, and no handler runs.
                    int notificationMessageType = -1;
                    if (notificationMessageTypeStr != null) {
                        notificationMessageType = Integer.parseInt(notificationMessageTypeStr);
                    }

                    boolean isGroupMessage = from.startsWith("/topics/");

                    JsonObject data = strictJSONFromStringyData(message);

                    // Ignore change notes that concern a different user than the logged-in one
                    boolean ignoreMessage = false;
                    // The username filter applies only when change_data parsed to an object whose
                    // "username" is a JSON string. For example, change_data {"username":"bob"}
                    // with "alice" logged in is skipped, while a note with no change_data or a
                    // numeric username passes. The comparison is exact and case-sensitive.
                    JsonElement changeData = data.get(kGCMPushNoteChangeData);
                    JsonElement usernameElement;
                    if (changeData != null && changeData.isJsonObject() && (((JsonObject) changeData).get("username")) != null &&
                            (usernameElement = ((JsonObject) changeData).get("username")).isJsonPrimitive() && usernameElement.getAsJsonPrimitive().isString()) {

                        String affectedUsername = usernameElement.getAsString();
                        Timber.v("Push notification affects username: %s", affectedUsername);

                        if (affectedUsername.compareTo(credentials.getUsername()) != 0) {
                            ignoreMessage = true;
                        }
                    }

                    // don't respond to push note broadcasts if we're not logged in (skip, for now)
                    if (!credentials.hasUsernameAndPassword()) {
                        ignoreMessage = true;
                    }

                    // Both drop checks finish before the switch, so no handler ever sees a skipped
                    // note.
                    if (ignoreMessage) {
                        Timber.w("Skipping push notification!");
                        return;
                    }

                    switch (notificationMessageType) {
                        case kGCMPushNoteTypeUserFacingMessage: {
                            parseUserFacingMessage(context, message);
                            break;
                        }
                        case kGCMPushNoteTypeROIRequest: {
                            // Foreground state is read once when the note arrives and reused
                            // inside the login callback, so doROIJob acts on the state at arrival,
                            // not after login.
                            final boolean alreadyInForeground = Foreground.get().isForeground();
                            if (alreadyInForeground) {
                                GlobalToaster.makeToast(getString(R.string.roi_request_received_via_push_note), null, Gravity.TOP, Toast.LENGTH_SHORT);
                            }
                            // When already connected the job runs at once. Otherwise it logs in
                            // first with the stored username and password, and the job runs in the
                            // callback whether or not login succeeded; each branch records its
                            // outcome in the ROI debug log.
                            GR4Client.ConnectionState connectionState = AsignManager.instance().commsClient().connectionState();
                            if (connectionState == GR4Client.ConnectionState.Connected) {
                                doROIJob(alreadyInForeground);
                                logDebugROIPushNoteReceived("already_connected");
                            } else {
                                logDebugROIPushNoteReceived("connecting..");
                                AsignManager.instance().commsClient().login(false, credentials.getUsername(), credentials.getPassword(), (loggedIn, response) -> {
                                    if (loggedIn) {
                                        Timber.i("Logged in to GR4 after push note received!");
                                        logDebugROIPushNoteReceived("successful");
                                    } else {
                                        Timber.e("Couldn't log in to GR4 after push note received - doing ROI server trigger anyway...");
                                        logDebugROIPushNoteReceived("failed_login");
                                    }

                                    doROIJob(alreadyInForeground);
                                });
                            }
                            break;
                        }
                        case kGCMPushNoteTypeConversationalMessage: {
                            parseConversationalMessage(credentials, context, message);
                            break;
                        }
                        case kGCMPushNoteTypeGeoAlarmChanged: {
                            // Both the GEO_ALARMS feature and the user's geo-alarm preference must
                            // be on; otherwise the note is dropped without a toast or a server
                            // fetch.
                            if (AsignManager.instance().canFindFeature("GEO_ALARMS") && getUserPreferences().isGeoAlarmsEnabled()) {
                                GlobalToaster.makeToast(getString(R.string.geo_alerts_update_received_via_push_note),
                                        null, Gravity.TOP, Toast.LENGTH_SHORT, getResources().getColor(R.color.toast_tint_dark_red));

                                // Actually run an API call to get the geo alarms from the server and (over-)write them to local db:
                                new GeoAlarmServerUpdater(context).triggerGeoAlarmsUpdate();
                            }
                            break;
                        }
                        case kGCMPushNoteTypeServerDataChange: {
                            // Passes the raw string map, because updateAppData parses change_data
                            // itself with org.json.
                            updateAppData(credentials, context, dataUnfiltered);
                            break;
                        }
                        case kGCMPushNoteTypeGeneralPushNotification: {
                            // The action decides the branch: new collaborative reports and new
                            // messages are handled whatever features are enabled, and every other
                            // action needs FEATURE_NOTIFICATION_MANAGEMENT. A JSONException from
                            // the general handler is only printed.
                            if(dataUnfiltered.get(kGCMPushNoteAction).equals(kGCMPushNoteNewCollaborativeReport)) {
                                handleCollaboration(credentials, data);
                            }else if(dataUnfiltered.get(kGCMPushNoteAction).equals(kGCMPushNoteNewMessage)) {
                                handleNewMessage(credentials, data);
                            }else if (AsignManager.instance().canFindFeature("FEATURE_NOTIFICATION_MANAGEMENT")) {
                                try {
                                    handleGeneralPushNotification(credentials, dataUnfiltered.get(kGCMPushNoteAction),
                                            data, dataUnfiltered.get(kGCMPushNoteMissions));
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                            }
                            break;
                        }
                        default: {
                            Timber.w("Received push notification with unknown notification type %d", notificationMessageType);
                        }
                    }

                })
        );
    }

    /**
     * In the foreground the ROI transfer starts at once as an async task with the application
     * context; in the background it is handed to the work manager as a job.
     */
    private void doROIJob(boolean alreadyInForeground) {
        if (alreadyInForeground) {
            // Trigger ROI Transfer request immediately, without launching a foreground service below:
            AsignWorkManager.getInstance().startROITransferAsyncTask(getApplicationContext());
        } else {
            AsignWorkManager.getInstance().startROITransferJob(null, 0);
        }
    }

    /**
     * Appends a line of the form "yyyy-MM-dd HH:mm:ss: 'reason'" to the debug_dsign_roi_dates
     * preference, separating entries with newlines. Once the text exceeds 2048 characters its
     * first 1024 are dropped: a 2060-character text keeps its last 1036, and the cut can fall
     * inside an entry.
     */
    private void logDebugROIPushNoteReceived(String reason) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String datesString = sharedPreferences.getString("debug_dsign_roi_dates", "");
        if (datesString.length() > 0) {
            datesString += '\n';
        }
        Date now = new Date();
        String nowString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now);

        datesString += nowString + ": '" + reason + "'";

        if (datesString.length() > 2048) {
            datesString = datesString.substring(1024);
        }

        // apply() writes the preference asynchronously, so this call does not block the push
        // handling thread.
        sharedPreferences.edit().putString("debug_dsign_roi_dates", datesString).apply();
    }

    /**
     * Static reader for the same debug_dsign_roi_dates preference that logDebugROIPushNoteReceived
     * fills; it only writes the stored text to the debug log.
     */
    public static void logDebugROIPushNoteDates(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String datesString = sharedPreferences.getString("debug_dsign_roi_dates", "");

        Timber.d("## datesString = %s", datesString);
    }

    /**
     * Handles notification type 4 using change_type from the raw map: 0 means the active mission
     * may have changed, 1 means an observation was deleted on the server. A missing change_type
     * logs an error and returns, a non-numeric one makes parseInt throw, and other numbers are
     * only logged.
     */
    private void updateAppData(final Credentials credentials, Context context, Map<String, String> data) {
        String changeTypeStr = data.get(kGCMPushNoteChangeType);

        if (changeTypeStr == null) {
            Timber.e("null change type found in note!!");
            return;
        }

        int changeType = Integer.parseInt(changeTypeStr);

        switch (changeType) {
            case 0: {
                // Without FEATURE_MISSION_MANAGEMENT a mission change note is ignored.
                if (AsignManager.instance().canFindFeature("FEATURE_MISSION_MANAGEMENT")) {
                    compositeDisposable.add(
                            AsignManager.instance().currentUser.rxUserDetails()
                            .take(1)
                            .subscribe(currentUserDetails -> {

                                boolean wrongActiveMission;
                                try {
                                    // Compares change_data.active_mission with the mission in the
                                    // current user details. A match needs no action; a mismatch or
                                    // unreadable change_data leads to a refresh from the API.
                                    JSONObject changeDataJsonObj = new JSONObject(data.get(kGCMPushNoteChangeData));
                                    String newMissionName = changeDataJsonObj.getString(kGCMPushNoteActiveMission);
                                    wrongActiveMission = !newMissionName.equals(currentUserDetails.getMission());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    wrongActiveMission = true;
                                }

                                if (wrongActiveMission) {
                                    // Refreshes user details with the arguments true and 60, then
                                    // toasts the mission name from the refreshed details, or the
                                    // no-current-mission string when that name is null. An empty
                                    // result is only logged as a timeout.
                                    AsignManager.instance().currentUser.refreshUserDetailsFromApi(true, 60, (Optional<AsignUserDetails> userDetailsMaybe) -> {
                                        if (!userDetailsMaybe.isEmpty()) {
                                            String currentMissionName = userDetailsMaybe.get().getMissionName();
                                            GlobalToaster.makeToast(String.format(Locale.US,
                                                    getString(R.string.mission_updated_on_server_format),
                                                    currentMissionName != null ? currentMissionName : getString(R.string.no_current_mission)),
                                                    Gravity.TOP);
                                        } else {
                                            Timber.d("timed out!");
                                        }
                                    });
                                }
                            })
                    );
                }

                break;
            }
            case 1: {
                String affectedSignature;
                try {
                    // change_data must hold a "signature" string; if it cannot be read, nothing is
                    // deleted and the method returns.
                    JSONObject changeDataJsonObj = new JSONObject(data.get(kGCMPushNoteChangeData));
                    affectedSignature = changeDataJsonObj.getString(kGCMPushNoteSignature);
                } catch (JSONException e) {
                    Timber.w("Unable to get signature from push note JSON - Maybe JSON structure changed on server");
                    e.printStackTrace();
                    return;
                }

                // The signature identifies the local observation; a null result means no local
                // copy exists.
                Observation affectedObservation = ObservationMultiTableFetcher.fetchObservationBySignature(affectedSignature);

                if (affectedObservation != null) {
                    // Only these observation types are handled as deleted on the server
                    switch (affectedObservation.getTypeEnum())
                    {
                        // PHOTO, VIDEO, REPORT and TEXT fall through to one call; the default
                        // branch leaves every other observation type untouched.
                        case PHOTO :
                        case VIDEO :
                        case REPORT :
                        case TEXT :
                            DeletedOnServerHandler.processDeletedObservation(context, affectedObservation);
                            break;
                        default :
                            break;
                    }
                } else {
                    Timber.w("Observation deleted on server but not found locally");
                    // Do nothing, it's already been deleted locally.
                }

                break;
            }
            default: {
                Timber.w("Received update app data notification with unknown change type %d", changeType);
            }
        }
    }

    /**
     * Callback given to missionChangePushNoteDebouncer; it unpacks the pair and calls the
     * two-argument overload.
     */
    private void processMissionPushNotification(JsonWithCredentials pending) {
        processMissionPushNotification(pending.credentials, pending.object);
    }

    /**
     * Only acts when FEATURE_USER_ENGAGEMENT is found. It expects the parsed note to look like
     * {"meta":{"username":"u"},"data":{"missions":[{"name":"M","id":7}]}}, reading only the first
     * mission; any missing piece throws from the Gson getters. The note is saved, broadcast
     * locally, and then shown as a system notification or an in-app alert, depending on
     * Foreground.
     */
    private void processMissionPushNotification(Credentials credentials, JsonObject data) {
        if (AsignManager.instance().canFindFeature("FEATURE_USER_ENGAGEMENT")) {

            String title;
            if (data.get("title") != null) {
                title = data.get("title").getAsString();
            } else {
                title = getString(R.string.received_mission_request);
            }

            String subTitle;
            String missionRequestMessageTemplate = getString(R.string.mission_request_push_notification_dialog_msg);
            String userName = data.get(kGCMPushNoteMeta).getAsJsonObject().get(kGCMPushNoteUsername).getAsString();
            String missionName = data.get(kGCMPushNoteData).getAsJsonObject().get(kGCMPushNoteMissions).getAsJsonArray().get(0).getAsJsonObject().get(kGCMPushNoteMissionName).getAsString();

            subTitle = String.format(missionRequestMessageTemplate, userName, missionName);
            // The resource template is formatted with the user and mission names, then passed
            // through Html.fromHtml so any markup in it is reduced to plain text.
            subTitle = Html.fromHtml(subTitle).toString();


            final long missionId = data.get(kGCMPushNoteData).getAsJsonObject().get(kGCMPushNoteMissions).getAsJsonArray().get(0).getAsJsonObject().get(kGCMPushNoteId).getAsLong();

            final Bundle bundle = new Bundle();
            // The mission id travels in a Bundle to GlobalUserAlertReceiver for the join-mission
            // action; the background path passes it straight to sendNotification instead.
            bundle.putLong("mission_id", missionId);

            //Store Notification
            Notification notification=new Notification(title,subTitle,data.toString(),new Date(),kGCMPushNoteTypeGeneralPushNotification,credentials.getUsername());
            // The notification is saved before the local broadcast below, which carries the same
            // object as an extra.
            notification.save();

            // Let in-app listeners know about the stored notification:
            Intent localIntent = new Intent(kGCMPushNoteReceived);
            localIntent.putExtra(kGCMPushNoteNotificationObject, notification);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);

            boolean appInBackground = Foreground.get().isBackground();
            if (appInBackground) {
                // A positive missionId makes sendNotification use big-text style and open the
                // join-mission class with the id; an id of 0 or below is treated like a plain
                // notification.
                sendNotification(getApplicationContext(), title, subTitle, missionId);
            } else {
                Intent intent = new Intent(getApplicationContext(), GlobalUserAlertReceiver.class);
                // The foreground alert shows the title in upper case with a trailing colon, offers
                // view-mission and dismiss buttons, and turns on sound, screen and vibration.
                intent.putExtra("title", title.toUpperCase() + ":");
                intent.putExtra("message", subTitle);
                intent.putExtra("playAudio", true);
                intent.putExtra("turnOnScreen", true);
                intent.putExtra("vibrate", true);
                intent.putExtra("repeat_interval", -1L);
                intent.putExtra("okText", getString(R.string.view_mission));
                intent.putExtra("cancelText", getString(R.string.dismiss));
                intent.putExtra("action_type", GlobalUserAlertReceiver.ACTION_JOIN_MISSION);
                intent.putExtra("data_bundle", bundle);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Only mission_request is handled, and it goes through the debouncer rather than straight to
     * processMissionPushNotification; other actions are logged. The mission string passed in is
     * not read here.
     */
    private void handleGeneralPushNotification(Credentials credentials, String action, JsonObject data, String mission) throws JSONException {
        switch (action) {
            case kGCMPushNoteMissionRequest: {
                missionChangePushNoteDebouncer.accept(new JsonWithCredentials(credentials, data));
                break;
            }
            default: {
                Timber.w("Received general push notification with unknown action type %s", action);
            }
        }
    }

    /**
     * Falls back to a fixed English title and an empty body when the note lacks them. It saves the
     * notification, then sends two local broadcasts: the shared received action with the saved
     * object, and the collaborative-report action with no extras.
     */
    private void handleCollaboration(Credentials credentials, JsonObject data) {

        String title;
        if (data.get("title") != null) {
            title = data.get("title").getAsString();
        } else {
            title = "New collaborative report available";
        }

        String subTitle;
        if (data.get("body") != null) {
            subTitle = data.get("body").getAsString();
        } else {
            subTitle = "";
        }

        //Store Notification
        Notification notification=new Notification(title,subTitle,data.toString(),new Date(),kGCMPushNoteTypeGeneralPushNotification,credentials.getUsername());
        notification.save();

        // Let in-app listeners know about the stored notification and the new report:
        Intent localIntent = new Intent(kGCMPushNoteReceived);
        localIntent.putExtra(kGCMPushNoteNotificationObject, notification);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
        Intent localIntent1 = new Intent(kGCMPushNoteNewCollaborativeReport);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent1);
        // Set before sendNotification runs, because a missionId of -1 makes sendNotification read
        // notificationTapToOpenClass to choose what a tap opens; this points it at the native
        // forms library.
        UserPreferences.sharedPrefs().notificationTapToOpenClass = NativeFormsLibraryActivity.class;

        boolean appInBackground = Foreground.get().isBackground();
        if (appInBackground) {
            sendNotification(getApplicationContext(), title, subTitle, -1);
        } else {
            //Send only Toast when app is on top

            GlobalToaster.makeToast(subTitle, null, Gravity.TOP, Toast.LENGTH_LONG);
        }
    }
    /**
     * The sender name comes from data.from inside the parsed note; without a "data" object the
     * name stays empty and the title is the message_from string followed by a space. The body
     * defaults to an empty string. The notification is saved before either alert path runs.
     */
    private void handleNewMessage(Credentials credentials, JsonObject data){

        String from="";

        JsonObject dataReceived = data.getAsJsonObject(kGCMPushNoteData);
        if(dataReceived != null){
           from =data.getAsJsonObject(kGCMPushNoteData).get(kGCMPushNoteFrom).getAsString();
        }

        String title = getString(R.string.message_from)+ " "+ from;

        String subTitle="";
        if (data.get("body") != null) {
            subTitle = data.get("body").getAsString();
        }


        //Store Notification
        Notification notification=new Notification(title,subTitle,data.toString(),new Date(),kGCMPushNoteTypeGeneralPushNotification,credentials.getUsername());
        notification.save();

        boolean appInBackground = Foreground.get().isBackground();

        if(!appInBackground){
            // The foreground alert has only an OK button and, unlike the user-facing path, sets no
            // playAudio extra.
            Intent intent = new Intent(getApplicationContext(), GlobalUserAlertReceiver.class);
            intent.putExtra("title", title);
            intent.putExtra("message", subTitle);
            intent.putExtra("turnOnScreen", true);
            intent.putExtra("vibrate", true);
            intent.putExtra("repeat_interval", false);
            intent.putExtra("okText", getString(R.string.ok));
            sendBroadcast(intent);
        }else{
            sendNotification(getApplicationContext(),title,subTitle,-1);

        }
    }

    /**
     * Shorthand for the shared UserPreferences instance, used by the geo-alarm check.
     */
    private UserPreferences getUserPreferences() {
        return UserPreferences.sharedPrefs();
    }

    /**
     * Builds a Message row from the raw string map and upserts it through the message store with
     * the given context. Missing type becomes "0", missing sent_time 0 and missing response_hash
     * an empty string, while content and username are passed as they are. The coordinate is set
     * only when it parses.
     */
    private void parseConversationalMessage(Credentials creds, Context context, RemoteMessage message) {
        Map<String, String> data = message.getData();

        // TODO: Check for message already existing in DB for the HASH!! Silly to add same one again.
        // This could happen due to having multiple methods of receiving the same message (somewhat common).
        galdeto.asign.client.databaseroom.Message addMessage = new galdeto.asign.client.databaseroom.Message();

        Location coordinate = coordinateFromString(data.get("coordinate"));

        addMessage.setContent(data.get("content"));
        if (coordinate != null) {
            addMessage.setLatitude(coordinate.getLatitude());
            addMessage.setLongitude(coordinate.getLongitude());
        }
        addMessage.setReceiverName(data.get("username"));
        // NOTE: Defaulting the following when missing, since the DB code doesn't like nulls
        String typeInString = data.get("type");
        addMessage.setType(typeInString != null ? typeInString : "0");
        String bewareNull = data.get("sent_time");
        addMessage.setDateSent(bewareNull != null ? Integer.parseInt(bewareNull) : 0);
        // The hash mixes the username with the current time in milliseconds, so it depends on when
        // the note was received, not on its content; two receipts of the same message get
        // different hashes.
        addMessage.setMessageHash(
                "primitiveVersionHash:" +
                        Hash.hashString(creds.getUsername() + new Date().getTime() + "primitiveVersionHash")
        );
        bewareNull = data.get("response_hash");
        addMessage.setPrevMessageHash(bewareNull != null ? bewareNull : "");
        addMessage.setDateReceived(new Date().getTime());

        addMessage.upsertMessage(true, true, context);
    }

    /**
     * Parses "latitude,longitude" into a Location. For example, "59.3,18.0" gives latitude 59.3
     * and longitude 18.0, parts after the second comma are ignored, and "59.3" (one part) or
     * "abc,1" (not a number) returns null, as does a null input.
     */
    private Location coordinateFromString(String coordinateStr) {
        Location coordinate = null;

        if (coordinateStr == null) {
            return null;
        }

        coordinate = new Location("MessageDB");

        String[] latLng = coordinateStr.split(",");
        if (latLng.length < 2) {
            Timber.e("coordinateStr corrupt for message: '" + coordinateStr + "'");
            return null;
        }

        try {
            double latitude = Double.parseDouble(latLng[0]);
            double longitude = Double.parseDouble(latLng[1]);
            coordinate.setLatitude(latitude);
            coordinate.setLongitude(longitude);
        } catch (NumberFormatException nfe) {
            Timber.e("coordinateStr corrupt for message: '" + coordinateStr + "'");
            nfe.printStackTrace();
            coordinate = null;
        }

        return coordinate;
    }

    /**
     * A notification payload wins over data keys: when getNotification() is present, body and
     * title come only from it. If both values end up null nothing is shown. In the background the
     * system notification opens notificationTapToOpenClass when tapped.
     */
    private void parseUserFacingMessage(Context context, RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        String messageBody = null, title = null;
        Map<String, String> data = message.getData();

        if (notification != null) {
            Timber.d("Got notification-payload-based user-facing note");
            messageBody = notification.getBody();
            title = notification.getTitle();
        } else {
            messageBody = data.get("body");
            title = data.get("title");

            if (messageBody != null || title != null) {
                Timber.d("Got all-data user-facing note");
            }
        }

        // TODO (Debatably?): Display all user-facing notifications as message dialogs instead of in native notification bar
        // Reason: Easier for user to miss or dismiss or press incorrect section of small info. This is higher profile.

        if (messageBody != null || title != null) {
            boolean appInBackground = Foreground.get().isBackground();

            if (appInBackground) {
                sendNotification(context, title, messageBody, -1);
            } else {
                Intent intent = new Intent(getApplicationContext(), GlobalUserAlertReceiver.class);
                // Joins title and body for the in-app alert. For example, title "Hi" with body
                // "Ready" gives "Hi:\n\nReady", while a null body gives "Hi:\n\n" and a null title
                // gives just the body.
                String messageFinal = (title != null ? title + ":\n\n" : "") + (messageBody != null ? messageBody : "");
                intent.putExtra("message", messageFinal);
                intent.putExtra("playAudio", true);
                intent.putExtra("turnOnScreen", true);
                intent.putExtra("vibrate", true);
                intent.putExtra("repeat_interval", false);
                intent.putExtra("okText", getString(R.string.ok));
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Builds and posts one auto-cancelling system notification with the default notification
     * sound. missionId decides the style and the tap target: a positive id adds big-text style and
     * opens notificationJoinMissionClassToOpen with the id as an extra, while 0 or below opens
     * notificationTapToOpenClass. When the chosen class is null the notification has no tap
     * action.
     */
    private void sendNotification(Context context, String title, String message, long missionId) {
        Timber.d("sendNotification called for message: %s", message);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NotificationChannelManager.CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri);

        if (missionId > 0) {
            builder.setStyle(
                    new NotificationCompat.BigTextStyle().bigText(message)
            );
        }

        Class classToStartOnGlobalNotificationTap = missionId > 0 ?
                UserPreferences.sharedPrefs().notificationJoinMissionClassToOpen :
                UserPreferences.sharedPrefs().notificationTapToOpenClass;

        if (classToStartOnGlobalNotificationTap != null) {
            Intent intent = new Intent(this, classToStartOnGlobalNotificationTap);
            if (missionId > 0) {
                intent.putExtra("mission_id", missionId);
            }
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity to the
            // top instead of stacking another copy; FLAG_ONE_SHOT lets the pending intent fire
            // once.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);
        }

        int aptNotificationBarIcon =
                UserPreferences.sharedPrefs().getAptNotificationBarIcon();
        // A small icon is set only when the preference holds a non-zero resource id.
        if (aptNotificationBarIcon != 0) {
            builder.setSmallIcon(aptNotificationBarIcon);
        }
        // On Android O and later this channel id replaces the CHANNEL_ONE_ID given to the builder
        // above, so the notification is posted on "galdeto.asign.default".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("galdeto.asign.default");
        }
        // Every call posts with id 0, so each new notification from this service replaces the one
        // shown before it.
        AsignNotificationHelper.getInstance().getNotificationManager().notify(0 /* ID of notification */, builder.build());
    }
}
