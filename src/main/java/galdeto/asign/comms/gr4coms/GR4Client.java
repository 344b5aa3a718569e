/*
 * Single client that links the GR4JNIWrapper native bridge to the app. It receives native
 * callbacks through GR4Delegate, passes them to manager objects, and republishes login and
 * connection state as Rx streams. init must run once with a context before getInstance returns
 * anything. Each video-meta or file send creates a new manager and adds it to a list guarded by
 * arrayListLock. Incoming events and responses go to every listed manager, and a manager is
 * dropped once it answers AffectedAndFinished. Photo traffic uses one shared photo manager and
 * authentication uses one login manager.
 */
package galdeto.asign.comms.gr4coms;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.entity.rois.PhotoROI;
import galdeto.asign.client.entity.rois.VideoROI;
import galdeto.asign.comms.VideoROIProcessTask;
import galdeto.asign.comms.credentials.Credentials;

import com.jakewharton.rxrelay3.PublishRelay;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

public class GR4Client implements GR4JNIWrapper.GR4Delegate {

    /**
     * Static and mutable, so it applies to every instance; when true, events and unknown-packet
     * messages are also shown as on-screen toasts.
     */
    public static boolean DEBUG_SCREEN_LOG = false;

    /**
     * Set by the first init call and never cleared, so all later init and getInstance calls return
     * this object.
     */
    private static GR4Client instance;

    private final GR4JNIWrapper jni;
    private final Context mContext;

    private final GR4TimeoutReconnecter timeoutReconnecter;

    /**
     * Field initialisers such as loginMgr, the manager lists and the Rx relays run before this
     * body, so setupRx can subscribe to loginMgr. The wrapper gets this object as its delegate
     * before the managers exist.
     */
    private GR4Client(Context context) {
        mContext = context;
        jni = new GR4JNIWrapper(context, this);

        // Only the reconnecter is given the application context; the other collaborators get the
        // context exactly as passed in.
        timeoutReconnecter = new GR4TimeoutReconnecter(context.getApplicationContext());

        mPhotoManager = new GR4PhotoManager(context);
        mVideoClipRequestManager = new GR4VideoManager(context);

        setupRx();
    }

    /**
     * Package-private so login can read the host and port straight from the native wrapper.
     */
    GR4JNIWrapper getJNI() { return jni; }

    public boolean deleteTLSCertificateForHostKey(String hostKey) {
        return jni.deleteTLSCertificateForHostKey(hostKey);
    }
    /**
     * Deleting a TLS certificate is only possible once the native libraries are loaded and the
     * wrapper reports that TLS is in use.
     */
    public boolean canDeleteTLSCertificate() { return GR4JNIWrapper.hasLoadedLibs() && GR4JNIWrapper.usesTLS(); }

    // Initialisation
    public static void preloadLibs(Context appContext) {
        GR4JNIWrapper.preloadLibs(appContext);
    }

    /**
     * Only the first call builds the client; later calls return the existing instance and ignore
     * their context argument.
     */
    public static GR4Client init(Context appContext) {
        if (instance == null) {
            instance = new GR4Client(appContext);

            Timber.v("Initialising GR4Client, setting app's prefs.appUsesGR4Video = true.");
        }

        return instance;
    }

    /**
     * Logs an error and returns null when init has not yet been called, so callers receive null
     * rather than an exception.
     */
    static GR4Client getInstance() {
        if (instance == null) {
            Timber.e("Must call init() with an application-level context before you have singleton access!");
        }

        return instance;
    }

    // login mgr - private, use rxLoginEvents to track
    private final GR4AuthManager loginMgr = new GR4AuthManager();

    /**
     * Shared manager for server-pushed clip requests. It is not in currentVideoMetaManagers, so
     * onGR4Event never passes it connection events.
     */
    private final GR4VideoManager mVideoClipRequestManager;// for pushes and requests...
    /**
     * Per-request managers, each added when a send starts and removed when an event or response
     * reports AffectedAndFinished.
     */
    private final ArrayList<GR4VideoManager> currentVideoMetaManagers = new ArrayList<>();
    private final ArrayList<GR4FileSendManager> currentFileSendManagers = new ArrayList<>();
    GR4PhotoManager mPhotoManager;
    /**
     * Guards both manager lists, and also the photo manager's event delivery in onGR4Event.
     */
    private final Object arrayListLock = new Object();

    // Rx observers
    private final PublishRelay<LoginEvent> _rxLoginEvents = PublishRelay.create();

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so late observers still
     * see the current state, which starts as Unknown.
     */
    private final BehaviorSubject<ConnectionState> _rxConnectionState = BehaviorSubject.createDefault(ConnectionState.Unknown);// but not connected yet...!
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * One thread carries both login events and connection-state updates, so observers receive them
     * in the order they were queued.
     */
    private final Executor eventPushExecutor = Executors.newSingleThreadExecutor();

    private void setupRx() {
        // Moves the login manager's authorisation events onto the event thread and into the relay.
        // The relay stays open, so subscribers keep it across logins.
        compositeDisposable.addAll(
            loginMgr.rxAuthorisationEvent
                .observeOn(Schedulers.from(eventPushExecutor))
                .subscribe(_rxLoginEvents)
        );
    }

    @Override
    protected void finalize() throws Throwable {
        compositeDisposable.dispose();
        super.finalize();
    }

    /**
     * Steps run in a fixed order: the login manager, the per-request and photo managers under the
     * lock, the timeout reconnection, the asynchronous state update, then an optional toast.
     */
    @Override
    public void onGR4Event(int eventCode) {
        // Send to login manager
        loginMgr.receiveEvent(eventCode);

        // Send to the managers; each determines its own relevance
        synchronized (arrayListLock) {
            // Finished managers are collected first and removed after the loop, because removing
            // during the for-each would throw ConcurrentModificationException.
            ArrayList<GR4VideoManager> finishedVideoMetaMgrs = new ArrayList<>();
            for (GR4VideoManager mgr : currentVideoMetaManagers) {
                if (mgr.receiveEvent(eventCode) == GR4Manager.ManagerResponse.AffectedAndFinished) {
                    finishedVideoMetaMgrs.add(mgr);
                }
            }
            // Now remove the finished Managers from our receiving array
            currentVideoMetaManagers.removeAll(finishedVideoMetaMgrs);

            ArrayList<GR4FileSendManager> finishedFileSendMgrs = new ArrayList<>();
            for (GR4FileSendManager mgr : currentFileSendManagers) {
                if (mgr.receiveEvent(eventCode) == GR4Manager.ManagerResponse.AffectedAndFinished) {
                    finishedFileSendMgrs.add(mgr);
                }
            }
            // Now remove the finished Managers from our receiving array
            currentFileSendManagers.removeAll(finishedFileSendMgrs);

            // Send to the photo manager
            mPhotoManager.receiveEvent(eventCode);
        }

        // Code 3 only starts the reconnection policy and does not change the published connection
        // state.
        if (eventCode == 3) {
            // We've been disconnected by TIMEOUT
            Timber.i("TIMEOUT triggering RECONNECTION schedule.");
            timeoutReconnecter.startReconnectionPolicy();
        }

        // send rx message to observers (apps)
        eventPushExecutor.execute( () -> {
            // Only codes 0, 1 and 2 change the state: for example, code 1 publishes Connected. Any
            // other code leaves the last value in place.
            if (eventCode == 2) {
                _rxConnectionState.onNext(ConnectionState.Disconnected);
            }
            else if (eventCode == 0) {
                _rxConnectionState.onNext(ConnectionState.Connecting);
            }
            else if (eventCode == 1) {
                _rxConnectionState.onNext(ConnectionState.Connected);
            }

        });

        // The description is fetched from the native wrapper on every event, even when the toast
        // flag is off.
        String eventDescription = jni.eventToString(eventCode);

        if (DEBUG_SCREEN_LOG) {
            GlobalToaster.makeToast("EVENT: " + eventDescription, null, Gravity.TOP, 3000, Color.CYAN);
        }
    }

    @Override
    public void onGR4Received(int capabilityType, int pType, int code, String jsonData) {

        // Replaced with an empty string so the managers and the log line below never receive null.
        if (jsonData == null)
            jsonData = "";

        String messageResponse = "";
        GR4Manager.ManagerResponse managerResponseCode = GR4Manager.ManagerResponse.NotAffected;

        // Routing is chosen by capability and then by packet type. For example, capability 8 with
        // packet type 3 goes to the file-send managers, and capability 4 goes to the photo manager
        // whatever its packet type.
        switch (capabilityType) {
            case 2:   // Authentication
                switch (pType) {
                    case 1:
                        managerResponseCode = loginMgr.receiveResponse(capabilityType, pType, code, jsonData);
                        break;

                    default:
                        messageResponse = "Unknown Auth packet type: " + pType;
                        break;
                }
                break;

            case 8:   // Video Meta
                switch (pType) {
                    case 2:
                        // The shared clip-request manager handles this, and it is counted as
                        // AffectedAndFinished unconditionally, so it is never reported as unused.
                        mVideoClipRequestManager.handleVideoClipRequest(jsonData);
                        managerResponseCode = GR4Manager.ManagerResponse.AffectedAndFinished;
                        break;
                    case 1:
                        // Packet types 1 and 4 both go to the per-request video meta managers.
                        managerResponseCode = checkManagersForResponse(currentVideoMetaManagers, capabilityType, pType, code, jsonData);
                        break;
                    case 3:
                        managerResponseCode = checkManagersForResponse(currentFileSendManagers, capabilityType, pType, code, jsonData);
                        break;
                    case 4:
                        managerResponseCode = checkManagersForResponse(currentVideoMetaManagers, capabilityType, pType, code, jsonData);
                        break;

                    default:
                        messageResponse = "Unknown Video Clip packet type: " + pType;
                        break;
                }

                // This log line is written only for capability 8; other capabilities log only
                // through the NotAffected check below.
                Timber.v("Server Message '%s', type %d, response code: %d, json data: %s", messageResponse, pType, code, jsonData);
                break;

            case 4:   // Photo
                managerResponseCode = mPhotoManager.receiveResponse(capabilityType, pType, code, jsonData);
                break;
            default:
                messageResponse = "Unknown capability type " + capabilityType + ", packet type " + pType;
                break;
        }

        // Unknown capabilities and packet types leave the code at NotAffected, so they also
        // trigger this error log.
        if (managerResponseCode == GR4Manager.ManagerResponse.NotAffected) {
            Timber.e("Server Message was NOT utilised!");
        }

        // messageResponse is non-empty only for unknown capability or packet types, so only those
        // produce a toast.
        if (DEBUG_SCREEN_LOG && messageResponse.length() != 0 ) {
            GlobalToaster.makeSuccessToast("RESPONSE: " + messageResponse, Gravity.TOP);
        }

    }

    @Override
    public void onGR4TransferEvent(int eventCode, long fileServerID, int fileType) {
        // Transfer progress goes only to the file-send managers, and each one is removed once it
        // reports AffectedAndFinished.
        synchronized (arrayListLock) {
            ArrayList<GR4FileSendManager> finishedSendMgrs = new ArrayList<>();
            for (GR4FileSendManager mgr : currentFileSendManagers) {
                GR4Manager.ManagerResponse managerResponse = mgr.receiveTransferEvent(eventCode, fileServerID, fileType);
                if (managerResponse == GR4Manager.ManagerResponse.NotAffected) {
                    // No response
                }
                else if (managerResponse == GR4Manager.ManagerResponse.AffectedAndFinished) {
                    // Completed
                    finishedSendMgrs.add(mgr);
                }
            }

            currentFileSendManagers.removeAll(finishedSendMgrs);
        }
    }

    /**
     * The value returned is the response of the last manager in the list, not a combination of all
     * of them. With managers A (AffectedAndFinished) then B (NotAffected) it returns NotAffected
     * after removing A. An empty list returns NotAffected.
     */
    private GR4Manager.ManagerResponse checkManagersForResponse(ArrayList<? extends GR4Manager> managerArray, int capabilityType, int pType, int code, String jsonData) {
        GR4Manager.ManagerResponse managerResponseCode = GR4Manager.ManagerResponse.NotAffected;

        synchronized (arrayListLock) {
            ArrayList<GR4Manager> finishedFileSendMgrs = new ArrayList<>();
            for (GR4Manager manager : managerArray) {
                managerResponseCode = manager.receiveResponse(capabilityType, pType, code, jsonData);
                if (managerResponseCode == GR4Manager.ManagerResponse.NotAffected) {
                    // No response
                } else if (managerResponseCode == GR4Manager.ManagerResponse.AffectedAndFinished) {
                    finishedFileSendMgrs.add(manager);
                }
            }

            // Removal happens after the loop for the same reason as in onGR4Event, and works on
            // whichever list was passed in.
            managerArray.removeAll(finishedFileSendMgrs);
        }

        return managerResponseCode;
    }

    // Utility
    private static String bytesToHex(byte[] in) {
        // Each byte becomes two lowercase hex digits, with negatives taken as unsigned: {0x0A, -1}
        // gives "0aff". An empty array gives "".
        final StringBuilder builder = new StringBuilder();
        for(byte b : in) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    // connection state
    public enum ConnectionState {
        Unknown,
        Disconnected,
        Connecting,
        Connected
    }
    /**
     * Exposed as Observable so callers can subscribe but cannot push states.
     */
    public Observable<ConnectionState> rxConnectionState() { return _rxConnectionState; }
    public void disconnect() { jni.disconnect(); }
    /**
     * Returns the latest published state without subscribing: Unknown until a connection event
     * arrives.
     */
    public ConnectionState connectionState() {return _rxConnectionState.getValue();}

    // Setup
    public void setHostAndPort(String host, int port) { jni.setHostAndPort(host, port); }
    public String getHost() { return jni.getHost(); }
    public int getPort() { return jni.getPort(); }

    // Double pass-through for login trackers
    public enum AuthorisationState {
        Authenticated,
        FailedCredentials,
        FailedNetwork,
        FailedLoggedInAsOtherUser,
        FailedTimeout,
        Cancelled,
        UsernameAlreadyActive,
        UsernameInactive,
        Unknown
    }
    /**
     * Immutable pair of a login phase and the credentials that go with it, delivered through
     * rxLoginEvents.
     */
    public static class LoginEvent {
        public enum Type {
            LoggedOut,
            LoggingIn,
            LoggedIn
        }
        public final Type type;
        public final Credentials credentials;
        public LoginEvent(Type type, Credentials credentials) { this.type = type; this.credentials = credentials; }
    }

    // Any main app activity can subscribe without requiring the blocking ResponseCallbacks call
    public Observable<LoginEvent> rxLoginEvents() { return _rxLoginEvents; }

    // Login process
    public interface ResponseCallbacks<ResponseType> {
        void response(boolean didSucceed, ResponseType response);
    }

    /**
     * Host and port are checked first, so a missing setup fails at once through the callback
     * instead of reaching the login manager.
     */
    public void login(boolean thisIsBlocking, final String username, final String password, final ResponseCallbacks<AuthorisationState> responseCallbacks) {
        String host = getJNI().getHost();
        int port = getJNI().getPort();

        // Check we've been given a host/port to try to connect to
        if (host == null || host.isEmpty() || port <= 0) {
            Timber.e("System error - host and port not correctly set on login call!");
            if (responseCallbacks != null) {
                // On this early failure the response is null, not an AuthorisationState value.
                responseCallbacks.response(false, null);
            }
            return;
        }

        if (responseCallbacks != null) {
            loginMgr.login(thisIsBlocking, username, password, responseCallbacks);
        }
        else {
            // A no-op callback is passed so the login manager always receives a non-null callback.
            loginMgr.login(thisIsBlocking, username, password, (didSucceed, responseType) -> {});
        }
    }

    public void logout() {
        loginMgr.logout();
    }

    // Messaging
// -- Video Meta
    public boolean sendVideoMeta(boolean thisIsBlocking, VideoObservation videoObservation) {
        // The manager is added to the list before sending, so a response that arrives while the
        // send is running is already routed to it.
        GR4VideoManager videoMetaManager = new GR4VideoManager(mContext);
        synchronized (arrayListLock) {
            currentVideoMetaManagers.add(videoMetaManager);
        }

        // The video metadata send passes a null callback, so the caller learns only the boolean
        // result.
        return videoMetaManager.sendVideoMetadata(thisIsBlocking, videoObservation, null);
    }

    public boolean sendVideoClipROIMeta(boolean thisIsBlocking, VideoROI roi, ResponseCallbacks<Integer> callback) {
        GR4VideoManager videoMetaManager = new GR4VideoManager(mContext);
        synchronized (arrayListLock) {
            currentVideoMetaManagers.add(videoMetaManager);
        }

        return videoMetaManager.sendVideoClipROIMetadata(thisIsBlocking, roi, callback);
    }

    // -- Photos Meta
    public boolean sendPhotoMetadata(boolean thisIsBlocking, PhotoObservation photoObservation) {
        // Photo metadata goes through the shared photo manager, not a per-request list entry.
        return mPhotoManager.sendPhotoMetadata(thisIsBlocking, photoObservation);
    }

    public boolean sendPhotoManualROIMetadata(PhotoROI photoROI, PhotoManualROICompletionHandler photoManualROICompletionHandler) {
        return mPhotoManager.sendPhotoManualROIMetadata(photoROI, photoManualROICompletionHandler);
    }

    public static class Constants {
        public static final String kROIUpdateNotification = "kROIUpdateNotification";
    }

    // -- File Send
    public interface TransferCallbacks {
        /**
         * Outcome reported with fileTransferFinished: OK on success, otherwise the failure cause.
         */
        enum Result {
            OK,
            FailInterrupted,
            FailSendFinishedError,
            FailSendError,
            FailStartError,
            FailTimeout,
            FailDisconnected,
            FailAuthentication
        }

        void fileTransferStarted();
        void fileTransferProgress(float percentage);
        void fileTransferFinished(boolean success, Result reason);
        void fileTransferRateUpdate(int kilobytesPerSecond);
    }

    public boolean sendVideoFile(boolean thisIsBlocking, String videoFilePath, long videoClipID, TransferCallbacks transferCallbacks) {
        // The second argument labels the manager with a kind prefix and the file path.
        GR4FileSendManager fileSendManager = new GR4FileSendManager(mContext, "VideoFile " + videoFilePath);
        synchronized (arrayListLock) {
            currentFileSendManagers.add(fileSendManager);
        }

        return fileSendManager.sendVideoFile(thisIsBlocking, videoFilePath, videoClipID, transferCallbacks);
    }

    /**
     * Package-private, unlike sendVideoFile. Besides the path, it takes a byte offset and an
     * expected MD5 for the photo transfer.
     */
    boolean sendPhotoFile(boolean thisIsBlocking, String photoFilePath, long serverPhotoID, int photoType, long byteOffset, String expectedMD5, TransferCallbacks transferCallbacks) {
        GR4FileSendManager fileSendManager = new GR4FileSendManager(mContext, "PhotoFile " + photoFilePath);
        synchronized (arrayListLock) {
            currentFileSendManagers.add(fileSendManager);
        }

        Timber.d("calling sendPhotoFile for serverID %d, filetype %d, offset %d, filepath %s", serverPhotoID, photoType, byteOffset, photoFilePath);
        return fileSendManager.sendPhotoFile(thisIsBlocking, photoFilePath, serverPhotoID, photoType, byteOffset, expectedMD5, transferCallbacks);
    }

    public VideoROIProcessTask createROIProcessTask(Context context, long roiID) {
        // Builds a new task for the given ROI id on each call, without using any of this client's
        // fields.
        return new GR4VideoROIProcessTask(context, roiID);
    }

    interface PhotoStatusCompletionHandler {
        void gotStatusResponse(GR4ResponseDeserialiser.PhotoStatusResponse statusResponse);
    }

    /**
     * Sends a status request for the photo, and the callback only logs the returned status fields
     * when the response arrives.
     */
    public boolean _gr4RequestPhotoStatus(int serverPhotoID) {
        Timber.d("Debug requesting photo status for %d", serverPhotoID);

        return mPhotoManager.requestPhotoStatus(serverPhotoID, response -> {
            Timber.d("Received status finally with:");
            Timber.d("FileID:           %d", response.serverFileID);
            Timber.d("FileType:         %d", response.fileType);
            Timber.d("FileState:        %d", response.fileState);
            Timber.d("FileSize:         %d", response.fileSize);
            Timber.d("FileSizeReceived: %d", response.fileSizeReceived);
        });
    }

    /**
     * Callback interface passed to sendPhotoManualROIMetadata; the photo manager reports the
     * manual ROI result through it.
     */
    public interface PhotoManualROICompletionHandler {
        // true = ok or false = error
        void onManualROIResponse(boolean result);
    }

}
