/*
 * Keeps the app's settings in one shared object that reads and writes the default
 * SharedPreferences through typed getters and setters, each with its own default value. init must
 * run once with a non-null Context before sharedPrefs can return that object. The constructor also
 * sets up Qlassified secure storage and moves any plain-text server password into SafeStorage.
 * Login state is written and read as a unit under a private lock: the password lives in
 * SafeStorage, and the username, host and port live in plain preferences. Structured values such
 * as the interval capture program and geo alarm zones are stored as Gson JSON strings, and the
 * zone list is also cached in memory once loaded.
 */
package galdeto.asign.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.activity.CreateTextMessageActivity;
import galdeto.asign.client.activity.library.LibraryActivity;
import galdeto.asign.client.camera.IntervalCaptureProgram;
import galdeto.asign.client.crypto.SafeStorage;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.geoalarm.GeoAlarmZone;
import galdeto.asign.client.gson.GsonHelper;
import galdeto.asign.client.util.CGTools;
import galdeto.asign.comms.credentials.Credentials;

import com.google.gson.reflect.TypeToken;
import com.q42.qlassified.Qlassified;
import com.q42.qlassified.Storage.QlassifiedSharedPreferencesService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import timber.log.Timber;

/**
 * Only one instance exists per process, built by init from the first non-null Context. Every other
 * accessor goes through that instance's prefs and mContext.
 */
public class UserPreferences {

    public static final String DEFAULT_HOSTNAME = "";
    /**
     * Port returned by preferredGr4Port until setPreferredGr4Port or a login with
     * updateHostAndPort has saved one.
     */
    public static final int DEFAULT_GR4_PORT = 22224;

    public static final String DEFAULT_TRANSFER_PROTOCOL = "http";
    /**
     * Returned by getFlashAirNetworkSSID and getGoProNetworkSSID when nothing is saved. A caller
     * can compare against this constant to tell a never-saved value apart from a saved empty
     * string.
     */
    public static final String UNINITIALISED_STRING = "UNINITIALISED_109984312483291209384786481736412-03947478934';;'[]}{419278842232903785492836458923475987237405827394856723984658923475982346759823649562398456";


    private static final String TAG = "UserPrefs";

    /**
     * The key strings below are what sits on the device, so renaming any of them makes the
     * previously saved value unreachable and the getter falls back to its default.
     */
    private static final String CURRENT_OBSERVATION_SET = "current_observation_set";

    /**
     * Plain-preferences password key, read only by the constructor to migrate an old value. Live
     * passwords are kept in SafeStorage under PASSWORD_SECURE instead.
     */
    private static final String PASSWORD = "server_password";
    /**
     * Key under which SafeStorage holds the server password, used by storedPassword and
     * setStoredPassword.
     */
    private static final String PASSWORD_SECURE = "server_password_secure";
    private static final String USERNAME = "server_username";
    private static final String HOSTNAME = "server_host";
    private static final String GR4_PORT = "gr4_server_port";
    private static final String TRANSFER_PROTOCOL = "transfer_protocol";
    private static final String HTTPS_PORT = "https_port";

    private static final String SIGNED_EULA_VERSION = "signed_eula_version";
    private static final String PREVIEW_SIZE = "preview_size";
    private static final String FORCE_GPS_LOCATION = "force_gps_location";
    private static final String SHOW_WELCOME_MESSAGE = "show_welcome_message";
    private static final String SHOW_HELP_DIALOG = "show_help_dialog";
    /**
     * TEXT and REPORT observations both count under this key (see getEntityCountKey), so they
     * share one counter.
     */
    private static final String REPORT_SENT_COUNT_KEY = "text_sent_count";
    private static final String PHOTO_SENT_COUNT_KEY = "photos_sent_count";
    private static final String VIDEOS_STORED_DECRYPTED_KEY = "vid_store_decrypted";
    private static final String VIDEO_SENT_COUNT_KEY = "videos_sent_count";
    private static final String AUDIO_SENT_COUNT_KEY = "audio_sent_count";
    private static final String CAMERA_AUTOFOCUS = "camera_autofocus";
    private static final String CAMERA_FLASH = "camera_flash";
    private static final String TAP_TO_SHOOT = "tap_to_shoot";

    private static final String WEBP_ENABLED = "webp_enabled";
    private static final String UPLOAD_ALL_OBSERVATIONS_AUTOMATICALLY = "upload_all_observations_automatically";
    private static final String PHOTO_RESOLUTION_KEY = "photo_resolution_desired";

    private static final String FLASH_AIR_SSID_KEY = "flash_air_1";
    private static final String FLASH_AIR_PASSWORD_KEY = "flash_air_2";
    private static final String FLASH_AIR_NETWORK_SSID_KEY = "flash_air_3";
    private static final String FLASH_AIR_APP_NAME_KEY = "flash_air_4";

    private static final String GOPRO_AIR_SSID_KEY = "gopro_1";
    private static final String GOPRO_AIR_PASSWORD_KEY = "gopro_2";
    private static final String GOPRO_AIR_NETWORK_SSID_KEY = "gopro_3";

    private static final String CAPTION_FOR_AUTO_IMPORT = "caption_for_auto_import";
    private static final String MOVE_MEDIA_ON_AUTO_IMPORT = "move_media_on_auto_import";
    private static final String UPLOAD_ON_AUTO_IMPORT = "upload_on_auto_import";
    private static final String GEOTAG_ON_AUTO_IMPORT = "geotag_on_auto_import";

    private static final String LOCATION_FORMAT = "location_format";

    private static final String TRACKING_ENABLED = "tracking_enabled";
    private static final String RECORDING_TRACK_INTERVAL = "recording_track_interval";
    private static final String SENDING_TRACKING_BY_TIME = "tracking_by_time";
    private static final String SENDING_TRACK_INTERVAL_TIME = "sending_track_interval";
    private static final String SENDING_TRACK_INTERVAL_DISTANCE = "sending_track_interval_distance";
    /**
     * Holds the Gson JSON form of an IntervalCaptureProgram, written by setIntervalCaptureProgram
     * and parsed by getIntervalCaptureProgram.
     */
    private static final String INTERVAL_CAPTURE_PROGRAM = "UAV_PROGRAM_JSON";
    private static final String REMOTE_CONTROL_MODE = "remote_control_mode";

    /**
     * Holds the Gson JSON array of GeoAlarmZone objects that rebuildGeoAlarmZones parses and
     * setGeoAlarmZones writes.
     */
    private static final String GEO_ALARM_ZONES = "GEO_ALARM_ZONES";

    private static final String DISABLED_FEATURES = "disabled_features";
    private static final String ORDERED_FEATURES = "ordered_features";

    private static final String FEATURE_FACE_DETECTION = "feature_face_detection";
    private static final String FEATURE_TEXT_DETECTION = "feature_text_detection";

    private static final String GEO_ALARMS_ENABLED = "geo_alarms_enabled";
    private static final String GEO_ALARMS_CHECK_INTERVAL = "geo_alarms_check_location_interval";

    private static final String SERVER_CONTACT_INTERVAL = "server_contact_interval";
    private static final String HASHTAGS_ENABLED = "hashtags_enabled";

    private static final String MISSION_STREAM_ENABLED = "mission_stream_enabled";
    private static final String LAST_TAG_SELECTED_KEY = "last_tag_selected";

    private static final String BGAN_IP_ADDRESS = "bgan_ip_address";

    private static final String GALLERY_MONITOR_ENABLED = "gallery_monitor_enabled";
    private static final String GALLERY_MONITOR_OBSERVATION_SET_ID = "gallery_monitor_observation_set_id";

    private static final String WEBRTC_ALLOW_REMOTE_CONTROL_PHOTOS = "allow_remote_control_photos";
    private static final String WEBRTC_STREAMING_SESSION_ID = "video_streaming_session_id";
    private static final String WEBRTC_FORCE_REMOTE_STREAM_AUDIO_TO_SPEAKERS = "FORCE_REMOTE_STREAM_AUDIO_TO_SPEAKERS";
    private static final String WEBRTC_STREAMING_MIC_MUTED = "WEBRTC_STREAMING_MIC_MUTED";

    private static final String MEDIA_HAS_BEEN_MIGRATED_TO_INTERNAL_STORAGE = "media_has_been_migrated_to_internal_storage";
    private static final String MEDIA_HAS_BEEN_REMIGRATED_TO_EXTERNAL_STORAGE = "media_has_been_remigrated_to_external_storage";

    public int globalApplicationType;
    /**
     * Both icon IDs start at 0 and are chosen between by getAptNotificationBarIcon according to
     * the running SDK level.
     */
    public int notificationSilhouetteID = 0;
    public int notificationDrawableIconID = 0;
    public Class<?> notificationTapToOpenClass;
    public Class<?> notificationJoinMissionClassToOpen;

    @SuppressWarnings("unused")
    public Class<?> libraryActivity = LibraryActivity.class;
    @SuppressWarnings("unused")
    public Class<?> createTextMessageActivity = CreateTextMessageActivity.class;
    @SuppressWarnings("unused")
    public int mapZoomLevelDefault = 14;
    public String gcmSender = "Set me in MyApplication";
    public String gcmApiKey;
    public boolean gcmExpectingTokenUpdate;
    public boolean canSetHttpsPort = false;
    @SuppressWarnings("unused")
    public int notificationAppNameID = 0;

    public boolean usesTrainingTags = false;

    @SuppressWarnings("FieldCanBeLocal")
    private final SharedPreferences prefs;
    /**
     * Context passed to the first init call, used for package info, ANDROID_ID, SafeStorage and
     * string resources.
     */
    private Context mContext;

    /**
     * Guards the three credential methods, so a login, a logout and a credentials read never
     * interleave their separate username and password writes and reads.
     */
    private final Object credentialsLock = new Object();

    /**
     * In-memory copy of the geo alarm zones. Null means it has not been loaded yet, and
     * geoAlarmZones then rebuilds it from JSON.
     */
    private List<GeoAlarmZone> mGeoAlarmZones = null;

    /**
     * Looks up this package's own PackageInfo and returns its versionName. Any exception is
     * printed and turned into an empty string rather than thrown.
     */
    public String getAppVersionNumber() {
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the platform's Settings.Secure ANDROID_ID string for this device and returns it as is.
     */
    public String deviceUDID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Shapes ANDROID_ID into a UUID-style string with a fixed prefix. For example,
     * "0123456789abcdef" becomes "adadadad-adad-adad-0123-456789abcdef". The substring calls need
     * the ID to have at least 16 characters.
     */
    public String deviceUUID() {
        String udid = deviceUDID();
        return "adadadad-adad-adad-" + udid.substring(0, 4) + "-" + udid.substring(4, 16);
    }

    /**
     * Returns a random UUID that is made once per username and then persisted, so repeated calls
     * for the same name give the same value across launches.
     */
    public String userSpecificUUID(String forUsername) {
        if (forUsername.length() == 0) {
            // NOTE: using a hard-coded UUID here means all logged-out users share the same UUID.
            return "00000000-0000-0000-0000-000000000000";
        } else {
            // The key is the username with ".userSpecificUUID" appended, so each user gets a
            // separate preference entry; a user "bob" uses "bob.userSpecificUUID".
            String key = forUsername + ".userSpecificUUID";
            String uuid = prefs.getString(key, null);
            // Only the first call for a username gets here. It generates and saves the UUID, and
            // later calls find it stored.
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString(key, uuid).apply();
                Timber.d("NOTE: Created new user specific UUID for user " + forUsername + ": " + uuid);
            }
            return uuid;
        }
    }

    /**
     * On Lollipop and newer it returns notificationSilhouetteID; on older releases it returns
     * notificationDrawableIconID. Either is 0 unless the app has set it.
     */
    public int getAptNotificationBarIcon() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? notificationSilhouetteID : notificationDrawableIconID;
    }

    /**
     * Set once by init and never reset, so later init calls ignore their Context argument.
     */
    static private UserPreferences sharedInstance;

    /**
     * This must be called the first time with a valid Context, like `UserPreferences.init(context)`.
     *
     * @param ctx       Required for the first {@link UserPreferences} object in the app
     * @return The shared instance of {@link UserPreferences}
     */
    static public UserPreferences init(Context ctx) {
        // Only the first successful call constructs the instance. After that every call, with or
        // without a Context, returns the same object.
        if (sharedInstance == null) {
            // A null Context before initialisation leaves sharedInstance null. The error is logged
            // and null is returned, which sharedPrefs callers then receive.
            if (ctx != null) {
                sharedInstance = new UserPreferences(ctx);
            } else {
                Timber.e("Shared UserPreferences object must be initialised the first time with a valid Context.");
            }
        }
        return sharedInstance;
    }

    /**
     * Shortcut for init(null). It returns the existing instance, or null with a logged error if
     * init has not yet run with a Context.
     */
    static public UserPreferences sharedPrefs() {
        return init(null);
    }

    /**
     * The secure-storage service is configured first, and only then does the password migration
     * below write through setStoredPassword.
     */
    private UserPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.mContext = context;

        Qlassified.Service.start(mContext);
        Qlassified.Service.setStorageService(new QlassifiedSharedPreferencesService(context, "ASIGN Secure Storage"));

        // Move a plain-text password left in the preferences into SafeStorage
        if (this.prefs.getString(PASSWORD, "").length() > 0) {
            // Copies the old plain password into SafeStorage before removing it. Once the plain
            // key is gone, the emptiness check above is false on later launches and the migration
            // does not repeat.
            setStoredPassword(prefs.getString(PASSWORD, ""));
            this.prefs.edit().remove(PASSWORD).apply();
            Timber.d("Migrated password to SafeStorage");
        }
    }

    /**
     * Reads an integer that is stored as a string, as preference screens and setLocationFormat
     * store it. The default is also passed as a string. For example, "2" gives 2, and a
     * non-numeric value such as "abc" gives defValue.
     */
    private int getInt(String key, int defValue) {
        String value = prefs.getString(key, String.valueOf(defValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Same string-parsing approach as getInt, but it returns a float. The int default is widened,
     * so defValue 5 yields 5.0f when parsing fails.
     */
    private float getFloat(String key, int defValue) {
        String value = prefs.getString(key, String.valueOf(defValue));
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private String preferredUserName() {
        return prefs.getString(USERNAME, "");
    }

    private void setPreferredUserName(String userName) { prefs.edit().putString(USERNAME, userName).apply(); }

    /**
     * A missing SafeStorage entry comes back as an empty string, so callers such as
     * buildPreferredCredentialsSynchronized never see a null password.
     */
    private String storedPassword() {
        String password = SafeStorage.getInstance(mContext).retrieveString(PASSWORD_SECURE);
        return password == null ? "" : password;
    }

    private void setStoredPassword(String password) {
        SafeStorage.getInstance(mContext).storeString(PASSWORD_SECURE, password);
    }

    public void setPreferredHostName(String hostName) {
        prefs.edit().putString(HOSTNAME, hostName).apply();
    }

    /**
     * An empty or missing stored host falls back to DEFAULT_HOSTNAME.
     */
    public String preferredHostName() {
        String host = prefs.getString(HOSTNAME, "");
        return host.length() == 0 ? DEFAULT_HOSTNAME : host;
    }

    public int preferredGr4Port() {
        return prefs.getInt(GR4_PORT, DEFAULT_GR4_PORT);
    }

    public void setPreferredGr4Port(int port) {
        prefs.edit().putInt(GR4_PORT, port).apply();
    }

    /**
     * Username and password are always written, but host and port only when updateHostAndPort is
     * true, so a caller can keep the saved server while changing the account.
     */
    public void persistLoggedInSynchronized(Credentials credentials, boolean updateHostAndPort) {
        synchronized (credentialsLock) {
            setPreferredUserName(credentials.getUsername());
            setStoredPassword(credentials.getPassword());
            if (updateHostAndPort) {
                setPreferredHostName(credentials.getHost());
                setPreferredGr4Port(credentials.getPort());
            }
        }
    }

    /**
     * Clears the account by writing an empty username and an empty password under the lock. Host
     * and port stay saved.
     */
    public void persistLoggedOutSynchronized() {
        synchronized (credentialsLock) {
            setPreferredUserName("");
            setStoredPassword("");
        }
    }

    /**
     * Assembles a Credentials object from the four stored values under the lock, so it reads a
     * consistent pair from a completed login or logout.
     */
    public Credentials buildPreferredCredentialsSynchronized() {
        synchronized (credentialsLock) {
            return new Credentials(preferredUserName(), storedPassword(), preferredHostName(), preferredGr4Port());
        }
    }

    /**
     * Returns -1 when no current collection has been chosen.
     */
    public long getCurrentCollectionId() {
        return prefs.getLong(CURRENT_OBSERVATION_SET, -1);
    }

    public void setCurrentCollectionId(long id) {
        prefs.edit().putLong(CURRENT_OBSERVATION_SET, id).apply();
    }

    /**
     * Returns -1 when no gallery-monitor collection has been saved, matching
     * getCurrentCollectionId.
     */
    public long getGalleryMonitorCollectionId() {
        return prefs.getLong(GALLERY_MONITOR_OBSERVATION_SET_ID, -1);
    }

    public void setGalleryMonitorCollectionId(long id) {
        prefs.edit().putLong(GALLERY_MONITOR_OBSERVATION_SET_ID, id).apply();
    }

    /**
     * Stores the size as "WIDTHxHEIGHT" with six decimals, for example 1920x1080 becomes
     * "1920.000000x1080.000000". Locale.ENGLISH keeps '.' as the decimal separator so
     * Float.parseFloat can read it back.
     */
    public void setPhotoResolution(CGTools.CGSize photoResolution) {
        prefs.edit().putString(PHOTO_RESOLUTION_KEY,
                String.format(Locale.ENGLISH, "%fx%f", photoResolution.width, photoResolution.height)).apply();
    }

    /**
     * Parses the string written by setPhotoResolution. It returns null when nothing is saved or
     * when the text does not split into exactly two parts.
     */
    public CGTools.CGSize getPhotoResolution() {
        String resolutionString = prefs.getString(PHOTO_RESOLUTION_KEY, "");
        if (resolutionString.length() == 0) { return null; }
        // Splitting "1920.000000x1080.000000" on "x" gives the two parts "1920.000000" and
        // "1080.000000".
        String[] dims = resolutionString.split("x");
        if (dims.length != 2) {
            Timber.e("ERROR: corrupt photo resolution stored, can't parse.");
            return null;
        }
        float w = Float.parseFloat(dims[0]);
        float h = Float.parseFloat(dims[1]);
        return new CGTools.CGSize(w, h);
    }

    /**
     * Maps an observation type to the preference key of its sent counter. PHOTO, AUDIO and VIDEO
     * each get their own key, TEXT and REPORT share one key, and any other type gives null.
     */
    private String getEntityCountKey(Observation.Type entityType) {
        String retVal = REPORT_SENT_COUNT_KEY; // default case...
        if (entityType == Observation.Type.PHOTO) {
            retVal = PHOTO_SENT_COUNT_KEY;
        } else if (entityType == Observation.Type.TEXT) {
            retVal = REPORT_SENT_COUNT_KEY;
        } else if (entityType == Observation.Type.AUDIO) {
            retVal = AUDIO_SENT_COUNT_KEY;
        } else if (entityType == Observation.Type.VIDEO) {
            retVal = VIDEO_SENT_COUNT_KEY;
        } else if (entityType == Observation.Type.REPORT) {
            retVal = REPORT_SENT_COUNT_KEY;
        } else {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Returns the stored counter, 0 if never incremented, or -1 with a printed error when the type
     * has no counter key.
     */
    public int getSentEntityCount(Observation.Type entityType) {
        int retVal = -1;
        String key = getEntityCountKey(entityType);
        if (key != null) {
            retVal = prefs.getInt(key, 0);
        } else {
            System.out.println("ERROR! Called getSentEntityCount with entity type that's not supported yet (" + entityType.toString() + ")");
        }
        return retVal;
    }

    /**
     * Read-then-write through getSentEntityCount. Types without a key are ignored. Because TEXT
     * and REPORT share a key, a counter at 3 goes to 4 whichever of the two is incremented.
     */
    public void incrementSentEntityCount(Observation.Type entityType) {
        String key = getEntityCountKey(entityType);
        if (key != null) {
            int current = getSentEntityCount(entityType);
            prefs.edit().putInt(key, current + 1).apply();
        }
    }

    /**
     * Defaults to true when never set.
     */
    public boolean videosStoredDecrypted() {
        return prefs.getBoolean(VIDEOS_STORED_DECRYPTED_KEY, true);
    }

    public void setVideosStoredDecrypted(boolean val) {
        prefs.edit().putBoolean(VIDEOS_STORED_DECRYPTED_KEY, val).apply();
    }

    public void setFlashAirSSID(final String ssid) {
        prefs.edit().putString(FLASH_AIR_SSID_KEY, ssid).apply();
    }

    public String getFlashAirSSID() {
        return prefs.getString(FLASH_AIR_SSID_KEY, "");
    }

    public void setFlashAirPassword(final String password) {
        prefs.edit().putString(FLASH_AIR_PASSWORD_KEY, password).apply();
    }

    public String getFlashAirPassword() {
        return prefs.getString(FLASH_AIR_PASSWORD_KEY, "");
    }

    public void setFlashAirNetworkSSID(final String networkSsid) {
        prefs.edit().putString(FLASH_AIR_NETWORK_SSID_KEY, networkSsid).apply();
    }

    /**
     * Returns UNINITIALISED_STRING, not an empty string, when nothing has been saved.
     */
    public String getFlashAirNetworkSSID() {
        return prefs.getString(FLASH_AIR_NETWORK_SSID_KEY, UNINITIALISED_STRING);
    }

    public void setFlashAirAppName(final String appName) {
        prefs.edit().putString(FLASH_AIR_APP_NAME_KEY, appName).apply();
    }

    /**
     * Falls back to "flashair" when no app name has been saved.
     */
    public String getFlashAirAppName() {
        return prefs.getString(FLASH_AIR_APP_NAME_KEY, "flashair");
    }

    public void setGoProSSID(final String ssid) {
        prefs.edit().putString(GOPRO_AIR_SSID_KEY, ssid).apply();
    }

    public String getGoProSSID() {
        return prefs.getString(GOPRO_AIR_SSID_KEY, "");
    }

    public void setGoProPassword(final String password) {
        prefs.edit().putString(GOPRO_AIR_PASSWORD_KEY, password).apply();
    }

    public String getGoProPassword() {
        return prefs.getString(GOPRO_AIR_PASSWORD_KEY, "");
    }

    public void setGoProNetworkSSID(final String networkSsid) {
        prefs.edit().putString(GOPRO_AIR_NETWORK_SSID_KEY, networkSsid).apply();
    }

    public String getGoProNetworkSSID() {
        // Like the other network SSID getter, it returns UNINITIALISED_STRING when nothing has
        // been saved.
        return prefs.getString(GOPRO_AIR_NETWORK_SSID_KEY, UNINITIALISED_STRING);
    }

    /**
     * Returns 0 when no EULA version has been recorded.
     */
    public int getSignedEULAVersion() {
        return prefs.getInt(SIGNED_EULA_VERSION, 0);
    }

    public void setSignedEULAVersion(int version) {
        prefs.edit().putInt(SIGNED_EULA_VERSION, version).apply();
    }

    /**
     * Stored as a string, not an int, because getPreviewSize reads it back with getString; an int
     * here would not match that read.
     */
    public void setPreviewSize(int size) {
        prefs.edit().putString(PREVIEW_SIZE, String.valueOf(size)).apply();
    }

    /**
     * Reads the string value and parses it, defaulting to "600", which gives 600.
     */
    public int getPreviewSize() {
        return Integer.valueOf(prefs.getString(PREVIEW_SIZE, "600"));
    }

    public boolean getForceGPSLocation() {
        return prefs.getBoolean(FORCE_GPS_LOCATION, false);
    }

    public void setForceGPSLocation(boolean forceGPS) {
        prefs.edit().putBoolean(FORCE_GPS_LOCATION, forceGPS).apply();
    }

    public void setShowWelcomeMessage(boolean showWelcomeMessage) {
        prefs.edit().putBoolean(SHOW_WELCOME_MESSAGE, showWelcomeMessage).apply();
    }

    public boolean getShowWelcomeMessage() {
        return prefs.getBoolean(SHOW_WELCOME_MESSAGE, true);
    }

    public void setShowHelpDialog(boolean showHelpDialog) {
        prefs.edit().putBoolean(SHOW_HELP_DIALOG, showHelpDialog).apply();
    }

    public boolean getShowHelpDialog() { return prefs.getBoolean(SHOW_HELP_DIALOG, true); }

    public void setUploadAllAutomatically(boolean autoUpload) {
        prefs.edit().putBoolean(UPLOAD_ALL_OBSERVATIONS_AUTOMATICALLY, autoUpload).apply();
    }

    /**
     * Automatic upload defaults to on when the user has never changed it.
     */
    public boolean isAutomaticUploadOn() {
        return prefs.getBoolean(UPLOAD_ALL_OBSERVATIONS_AUTOMATICALLY, true);
    }

    public void setTransferProtocol(String transferProtocol) {
        prefs.edit().putString(TRANSFER_PROTOCOL, transferProtocol).apply();
    }

    /**
     * Both a missing key and a saved empty string fall back to DEFAULT_TRANSFER_PROTOCOL ("http").
     */
    public String transferProtocol() {
        String tp = prefs.getString(TRANSFER_PROTOCOL, DEFAULT_TRANSFER_PROTOCOL);
        return tp.length() == 0 ? DEFAULT_TRANSFER_PROTOCOL : tp;
    }

    /**
     * 0 means no HTTPS port is set, which hostNameForHTTPSPort treats as "no port suffix".
     */
    public int httpsPort() {
        return prefs.getInt(HTTPS_PORT, 0);
    }

    public void setHttpsPort(int httpsPort) {
        prefs.edit().putInt(HTTPS_PORT, httpsPort).apply();
    }

    /**
     * Appends ":port" only for a positive port. ("host", 8443) gives "host:8443", while ("host",
     * 0) or a negative port gives "host" unchanged.
     */
    public static String hostNameForHTTPSPort(String hostName, int httpsPort) {
        return (httpsPort <= 0) ? hostName : hostName + ":" + httpsPort;
    }

    /**
     * Uses the port stored in the shared instance, so init must already have run with a Context.
     */
    public static String hostNameForSharedHTTPSPort(String hostName) {
        return hostNameForHTTPSPort(hostName, UserPreferences.sharedPrefs().httpsPort());
    }

    public boolean useAutoFocus() {
        return prefs.getBoolean(CAMERA_AUTOFOCUS, true);
    }

    public void setUseAutoFocus(boolean useAutoFocus) {
        prefs.edit().putBoolean(CAMERA_AUTOFOCUS, useAutoFocus).apply();
    }

    /**
     * Returns 0 when no flash setting has been saved.
     */
    public int cameraFlashSetting() {
        return prefs.getInt(CAMERA_FLASH, 0);
    }

    public void setCameraFlashSetting(int flash) {
        prefs.edit().putInt(CAMERA_FLASH, flash).apply();
    }

    /**
     * Always the opposite of isTapToShootEnabled, so there is no separate key for the on-screen
     * shutter.
     */
    public boolean useCameraOnscreenShutter() {
        return !isTapToShootEnabled();
    }

    public boolean isWebPEnabled() {
        return prefs.getBoolean(WEBP_ENABLED, false);
    }

    public void setWebpEnabled(boolean enabled) {
        prefs.edit().putBoolean(WEBP_ENABLED, enabled).apply();
    }

    /**
     * Read with getInt because the value is stored as a string. A missing or unparseable value
     * gives 0.
     */
    public int locationFormat() {
        return getInt(LOCATION_FORMAT, 0);
    }

    /**
     * Stored as a string so that locationFormat's string-based getInt can parse it.
     */
    public void setLocationFormat(int format) {
        prefs.edit().putString(LOCATION_FORMAT, String.valueOf(format)).apply();
    }

    public void setHashtagsEnable(boolean enabled) {
        prefs.edit().putBoolean(HASHTAGS_ENABLED, enabled).apply();
    }

    public boolean hashtagsEnabled() {
        return prefs.getBoolean(HASHTAGS_ENABLED, true);
    }

    public boolean isTrackingEnabled() {
        return prefs.getBoolean(TRACKING_ENABLED, false);
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        prefs.edit().putBoolean(TRACKING_ENABLED, trackingEnabled).apply();
    }

    public boolean isTapToShootEnabled() {
        return prefs.getBoolean(TAP_TO_SHOOT, false);
    }

    public void setTapToShootEnabled(boolean tapToShootEnabled) {
        prefs.edit().putBoolean(TAP_TO_SHOOT, tapToShootEnabled).apply();
    }

    public void setRecordingTrackInterval(int interval) {
        prefs.edit().putInt(RECORDING_TRACK_INTERVAL, interval).apply();
    }

    /**
     * Defaults to 15000 (15 * 1000) when no interval has been saved; the sending-time interval
     * below uses the same default.
     */
    public int recordingTrackInterval() {
        return prefs.getInt(RECORDING_TRACK_INTERVAL, 15 * 1000);
    }

    public void setSendingTrackIntervalTime(int interval) {
        prefs.edit().putInt(SENDING_TRACK_INTERVAL_TIME, interval).apply();
    }

    public int getSendingTrackIntervalTime() {
        return prefs.getInt(SENDING_TRACK_INTERVAL_TIME, 15 * 1000);
    }

    public void setSendingTrackIntervalDistance(int distance) {
        prefs.edit().putInt(SENDING_TRACK_INTERVAL_DISTANCE, distance).apply();
    }

    public int getSendingTrackIntervalDistance() {
        // Defaults to 50 when no distance has been saved.
        return prefs.getInt(SENDING_TRACK_INTERVAL_DISTANCE, 50);
    }

    public void setIsTrackingSentByTime(boolean sendByTime) {
        prefs.edit().putBoolean(SENDING_TRACKING_BY_TIME, sendByTime).apply();
    }

    /**
     * Defaults to true, so tracking is sent by time rather than by distance until changed.
     */
    public boolean getIsTrackingSentByTime() {
        return prefs.getBoolean(SENDING_TRACKING_BY_TIME, true);
    }

    /**
     * Serialises the whole program with the shared Gson instance and replaces any earlier JSON.
     */
    public void setIntervalCaptureProgram(IntervalCaptureProgram program) {
        prefs.edit().putString(INTERVAL_CAPTURE_PROGRAM, GsonHelper.init().getGson().toJson(program)).apply();
    }

    /**
     * With no saved JSON it returns a freshly constructed default program instead of null.
     */
    public IntervalCaptureProgram getIntervalCaptureProgram() {
        String programJson = prefs.getString(INTERVAL_CAPTURE_PROGRAM, "");
        if (programJson.length() > 0) {
            return GsonHelper.init().getGson().fromJson(programJson, IntervalCaptureProgram.class);
        } else {
            return new IntervalCaptureProgram();
        }
    }

    /**
     * Writes the JSON and then points the cache at the caller's own list, so later geoAlarmZones
     * calls return that same object.
     */
    public void setGeoAlarmZones(List<GeoAlarmZone> alarmZones) {
        prefs.edit().putString(GEO_ALARM_ZONES, GsonHelper.init().getGson().toJson(alarmZones)).apply();
        mGeoAlarmZones = alarmZones;
    }

    /**
     * Discards the cache and reparses the saved JSON. If nothing is saved, the cache becomes an
     * empty ArrayList rather than null.
     */
    public List<GeoAlarmZone> rebuildGeoAlarmZones() {
        Timber.d("Rebuilding geo alarm zones from JSON");
        mGeoAlarmZones = new ArrayList<>();

        String zoneListJson = this.prefs.getString(GEO_ALARM_ZONES, null);
        if (zoneListJson != null) {
            // The TypeToken subclass carries the full ArrayList<GeoAlarmZone> type for Gson, which
            // a plain class literal cannot express because of generic erasure.
            Type type = new TypeToken<ArrayList<GeoAlarmZone>>() {}.getType();
            mGeoAlarmZones = GsonHelper.init().getGson().fromJson(zoneListJson, type);
        }
        return mGeoAlarmZones;
    }

    /**
     * Loads from preferences on the first call only. Later calls return the cached list until
     * setGeoAlarmZones or rebuildGeoAlarmZones replaces it.
     */
    public List<GeoAlarmZone> geoAlarmZones() {
        if (mGeoAlarmZones == null) {
            rebuildGeoAlarmZones();
        }
        return mGeoAlarmZones;
    }

    /**
     * Persistent counter that starts at 0, so the first call returns 1, the next 2, and so on
     * across launches.
     */
    public long createNextGeoAlarmZoneUID() {
        long uid = this.prefs.getLong("GeoAlarmZoneUID", 0);
        uid += 1;
        this.prefs.edit().putLong("GeoAlarmZoneUID", uid).apply();
        return uid;
    }

    public boolean isIntervalRemoteControlEnabled() {
        return prefs.getBoolean(REMOTE_CONTROL_MODE, false);
    }

    public void setIntervalRemoteControlEnabled(boolean value) {
        prefs.edit().putBoolean(REMOTE_CONTROL_MODE, value).apply();
    }

    public boolean isUploadOnAutoImportEnabled() {
        return prefs.getBoolean(UPLOAD_ON_AUTO_IMPORT, false);
    }

    public void setUploadOnAutoImportEnabled(boolean uploadOnAutoImport) {
        prefs.edit().putBoolean(UPLOAD_ON_AUTO_IMPORT, uploadOnAutoImport).apply();
    }

    public boolean isGeoTaggingOnAutoImportEnabled() {
        return prefs.getBoolean(GEOTAG_ON_AUTO_IMPORT, true);
    }

    public void setGeoTaggingOnAutoImportEnabled(boolean geotagOnAutoImport) {
        prefs.edit().putBoolean(GEOTAG_ON_AUTO_IMPORT, geotagOnAutoImport).apply();
    }

    public boolean isMovingMediaOnAutoImportEnabled() {
        return prefs.getBoolean(MOVE_MEDIA_ON_AUTO_IMPORT, false);
    }

    public void setMovingMediaOnAutoImportEnabled(boolean moveMediaOnAutoImport) {
        prefs.edit().putBoolean(MOVE_MEDIA_ON_AUTO_IMPORT, moveMediaOnAutoImport).apply();
    }

    public String captionStringForAutoImport() {
        return prefs.getString(CAPTION_FOR_AUTO_IMPORT, "");
    }

    public void setCaptionStringForAutoImport(String str) {
        prefs.edit().putString(CAPTION_FOR_AUTO_IMPORT, str).apply();
    }

    /**
     * A missing key yields a new empty set, unlike get_orderedFeatures, which yields null.
     */
    public Set<String> get_disabledFeatures() {
        return prefs.getStringSet(DISABLED_FEATURES, new HashSet<>());
    }

    public void set_disabledFeatures(Set<String> disabledFeatures) {
        prefs.edit().putStringSet(DISABLED_FEATURES, disabledFeatures).apply();
    }

    /**
     * Returns null, not an empty set, when no ordering has been saved.
     */
    public Set<String> get_orderedFeatures() {
        return prefs.getStringSet(ORDERED_FEATURES, null);
    }

    public void set_orderedFeatures(Set<String> orderedFeatures) {
        prefs.edit().putStringSet(ORDERED_FEATURES, orderedFeatures).apply();
    }

    public void setFeatureFaceDetection(boolean enabled) {
        prefs.edit().putBoolean(FEATURE_FACE_DETECTION, enabled).apply();
    }

    public boolean getFeatureFaceDetection() {
        return prefs.getBoolean(FEATURE_FACE_DETECTION, false);
    }

    public void setFeatureTextDetection(boolean enabled) {
        prefs.edit().putBoolean(FEATURE_TEXT_DETECTION, enabled).apply();
    }

    public boolean getFeatureTextDetection() {
        return prefs.getBoolean(FEATURE_TEXT_DETECTION, false);
    }

    public void setGeoAlarmsEnabled(boolean enabled) {
        prefs.edit().putBoolean(GEO_ALARMS_ENABLED, enabled).apply();
    }

    public boolean isGeoAlarmsEnabled() { return prefs.getBoolean(GEO_ALARMS_ENABLED, false); }

    public void setGeoAlarmsCheckInterval(int interval) {
        prefs.edit().putInt(GEO_ALARMS_CHECK_INTERVAL, interval).apply();
    }
    /**
     * Defaults to 10000 (10 * 1000) when no interval has been saved.
     */
    public int getGeoAlarmsCheckInterval() { return prefs.getInt(GEO_ALARMS_CHECK_INTERVAL, 10 * 1000); }

    public void setMissionStreamEnabled(boolean enabled) {
        prefs.edit().putBoolean(MISSION_STREAM_ENABLED, enabled).apply();
    }

    public boolean isMissionStreamEnabled() { return prefs.getBoolean(MISSION_STREAM_ENABLED, false); }

    /**
     * Returns 0 when no tag has been selected; getTagStringForTag maps 0 to the training string.
     */
    public int lastSelectedTag() { return prefs.getInt(LAST_TAG_SELECTED_KEY,0); }

    public void setLastSelectedTag(int tag) { prefs.edit().putInt(LAST_TAG_SELECTED_KEY, tag).apply(); }

    /**
     * Only 0 maps to the hash_training string. Every non-zero tag, including negative values, maps
     * to hash_active.
     */
    public String getTagStringForTag(int tag) {
        if (tag != 0) {
            return mContext.getResources().getString(R.string.hash_active);
        } else {
            return mContext.getResources().getString(R.string.hash_training);
        }
    }

    /**
     * Returns null, not an empty string, when no address has been saved.
     */
    public String getBganIPAddress() {
        return prefs.getString(BGAN_IP_ADDRESS, null);
    }

    public void setBganIPAddress(final String ipAddress) {
        prefs.edit().putString(BGAN_IP_ADDRESS, ipAddress).apply();
    }

    /**
     * Remote-control photos are allowed by default.
     */
    public boolean allowRemoteControlPhotos() {
        return prefs.getBoolean(WEBRTC_ALLOW_REMOTE_CONTROL_PHOTOS, true);
    }

    public void setAllowRemoteControlPhotos(final boolean allowRemoteControlPhotos) {
        prefs.edit().putBoolean(WEBRTC_ALLOW_REMOTE_CONTROL_PHOTOS, allowRemoteControlPhotos).apply();
    }

    /**
     * Get the ID of the latest live stream session.
     *
     * @return The session id of the latest stream
     */
    public String getLatestLiveStreamSessionId() {
        // Returns an empty string when no session has been recorded.
        return prefs.getString(WEBRTC_STREAMING_SESSION_ID, "");
    }

    /**
     * Save the session ID of the latest stream.
     *
     * @param sessionId The session ID to save
     */
    public void setLatestLiveStreamSessionId(final String sessionId) {
        prefs.edit().putString(WEBRTC_STREAMING_SESSION_ID, sessionId).apply();
    }

    /**
     * Whether the remote audio stream in WebRTC Live Stream reception should be forced to the speakers.
     *
     * @return Whether we should force remote audio to the speakers
     */
    public boolean forceLiveStreamRemoteAudioToSpeakers() {
        // Defaults to true, so remote audio goes to the speakers until turned off.
        return prefs.getBoolean(WEBRTC_FORCE_REMOTE_STREAM_AUDIO_TO_SPEAKERS, true);
    }

    /**
     * Sets whether the remote audio stream in WebRTC Live Stream reception should be forced to the speakers.
     *
     * @param force Whether we should force remote audio to the speakers.
     */
    public void setForceLiveStreamRemoteAudioToSpeakers(boolean force) {
        prefs.edit().putBoolean(WEBRTC_FORCE_REMOTE_STREAM_AUDIO_TO_SPEAKERS, force).apply();
    }

    /**
     * Whether the microphone is muted during streaming
     *
     * @return Whether microphone is muted
     */
    public boolean isRtcStreamingMicMuted() {
        return prefs.getBoolean(WEBRTC_STREAMING_MIC_MUTED, false);
    }

    /**
     * Set whether the microphone is muted during streaming
     *
     * @param muted Whether microphone should be muted
     */
    public void setIsRtcStreamingMicMuted(boolean muted) {
        prefs.edit().putBoolean(WEBRTC_STREAMING_MIC_MUTED, muted).apply();
    }

    /**
     * Defaults to false, meaning not yet migrated, on a fresh install.
     */
    public boolean mediaHasBeenMigratedToInternalStorage() {
        return prefs.getBoolean(MEDIA_HAS_BEEN_MIGRATED_TO_INTERNAL_STORAGE, false);
    }

    public void setMediaHasBeenMigratedToInternalStorage(boolean isMediaMigrated) {
        prefs.edit().putBoolean(MEDIA_HAS_BEEN_MIGRATED_TO_INTERNAL_STORAGE, isMediaMigrated).apply();
    }

    /**
     * Separate flag from the internal-storage one, also false until set.
     */
    public boolean mediaHasBeenRemigratedToExternalStorage() {
        return prefs.getBoolean(MEDIA_HAS_BEEN_REMIGRATED_TO_EXTERNAL_STORAGE, false);
    }

    public void setMediaHasBeenRemigratedToExternalStorage(boolean isMediaMigrated) {
        prefs.edit().putBoolean(MEDIA_HAS_BEEN_REMIGRATED_TO_EXTERNAL_STORAGE, isMediaMigrated).apply();
    }
}
