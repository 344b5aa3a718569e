/*
 * Builds and holds one Room database for the app, stored in a file named ASIGN_ORM_DB, and offers
 * one DAO accessor for each group of tables. getInstance(Context) must run first: it builds the
 * database under a lock, with a chain of migrations starting at version 9, and getInstance()
 * afterwards only returns that instance. An open callback sets a boolean preference each time the
 * database opens, and hasInstalledRoomAtopGreendao reads it back, with false as the default. The 9
 * to 10 step creates the tables from the CREATE_ strings below and then moves existing rows
 * through the migration script classes. Later steps add columns or a table, and after building, a
 * logging routine may query several DAOs when a separate preference flag is set.
 */
package galdeto.asign.client.databaseroom;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import galdeto.asign.client.databaseroom.collection.CollectionDao;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncJobDao;
import galdeto.asign.client.databaseroom.migration.MessageMigrationScripts;
import galdeto.asign.client.databaseroom.migration.ObservationMigrationScripts;
import galdeto.asign.client.databaseroom.migration.ROIMigrationScripts;
import galdeto.asign.client.databaseroom.migration.TrackMigrationScripts;
import galdeto.asign.client.databaseroom.observation.ObservationDao;
import galdeto.asign.client.databaseroom.observation.PhotoObservationDao;
import galdeto.asign.client.databaseroom.observation.PhotoPreviewDao;
import galdeto.asign.client.databaseroom.observation.ReportObservationDao;
import galdeto.asign.client.databaseroom.observation.TextObservationDao;
import galdeto.asign.client.databaseroom.observation.VideoObservationDao;
import galdeto.asign.client.databaseroom.observation.VideoStoryboardDao;

import java.util.List;

import timber.log.Timber;

/**
 * Declared abstract because Room generates the concrete subclass, including every DAO accessor
 * below, when the builder's build() runs.
 */
public abstract class AppDatabaseRoom extends RoomDatabase {

    /**
     * Each accessor returns the generated DAO for its tables; callers reach them through the
     * singleton, as getInstance().trackDao().
     */
    public abstract EMSyncJobDao emSyncJobDao();

    public abstract TrackDao trackDao();
    public abstract TrackPointDao trackPointDao();
    public abstract MessageDao messageDao();
    public abstract ROIDao roiDao();
    public abstract MissionStreamDao missionStreamDao();
    public abstract ObservationDao observationDao();
    public abstract PhotoObservationDao photoObservationDao();
    public abstract PhotoPreviewDao photoPreviewDao();
    public abstract TextObservationDao textObservationDao();
    public abstract VideoObservationDao videoObservationDao();
    public abstract VideoStoryboardDao videoStoryboardDao();
    public abstract ReportObservationDao reportObservationDao();
    public abstract CollectionDao collectionDao();

    public abstract LoginEntryDao loginEntryDao();
    public abstract FormModelDao formModelDao();
    public abstract NotificationDao notificationDao();

    public abstract FileUploadGroupDao fileUploadGroupDao();
    public abstract FileUploadGroupMemberDao fileUploadGroupMemberDao();

    public abstract GlobalToastDao toastDao();

    /**
     * Monitor for the slow path of getInstance(Context), so that two threads racing on a null
     * instance build only one database.
     */
    private static final Object LOCK = new Object();
    /**
     * Set by getInstance(Context) or injectInstance and read by both getInstance overloads; while
     * null, the no-argument overload throws.
     */
    private static AppDatabaseRoom sInstance;

    /**
     * Key in the default shared preferences: written as true by the open callback and read by
     * hasInstalledRoomAtopGreendao.
     */
    private static final String HAS_SHIFTED_GREENDAO_TO_ROOM = "HAS_SHIFTED_GREENDAO_TO_ROOM";

    // Get a database instance.
    // This must be called with a Context before getInstance() is used.
    public static AppDatabaseRoom getInstance(Context context) {
        // Fast path: once the instance exists, callers return it without taking the lock.
        if (sInstance == null) {
            synchronized (LOCK) {
                // Checked again under the lock, because another thread may have built the instance
                // between the first check and entering the block.
                if (sInstance != null) {
                    return sInstance;
                }
                Timber.d("Creating new database instance");
                // The application context outlives any Activity, so the singleton and the open
                // callback hold onto no short-lived context.
                final Context appContext = context.getApplicationContext();

                // build() does not open the file; Room opens it at the first query, and only then
                // do the migrations and onOpen run.
                sInstance = Room.databaseBuilder(appContext,
                        AppDatabaseRoom.class, "ASIGN_ORM_DB")
                        .addCallback(new RoomDatabase.Callback() {
                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                // onOpen runs after any needed migrations have finished, so a
                                // migration that throws keeps the open from completing and leaves
                                // the preference flag unset.
                                super.onOpen(db);
                                Timber.d("Opened DB as Room!");
                                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
                                // Written on every open, not only the first; apply() saves the
                                // value in the background, so a reader right after may find the
                                // earlier value on disk but sees the new one in memory.
                                sp.edit().putBoolean(HAS_SHIFTED_GREENDAO_TO_ROOM, true).apply();
                            }
                        })
                        .addMigrations(new Migration(9, 10) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // Room runs each migration inside a transaction, so every
                                // statement here commits or rolls back as one unit.
                                Timber.d("Running Room migration from v9 to v10 (first ever Room-based table update)");

                                // create new tables as needed
                                database.execSQL(CREATE_TRACK_TABLE);
                                // All tables are created before any data script runs; IF NOT
                                // EXISTS in each string keeps a repeated run from failing on a
                                // table that already exists.
                                database.execSQL(CREATE_TRACK_POINT_TABLE);
                                database.execSQL(CREATE_ROI_TABLE);
                                database.execSQL(CREATE_MESSAGE_TABLE);
                                database.execSQL(CREATE_MISSION_STREAM_TABLE);
                                database.execSQL(CREATE_OBSERVATION_TABLE);
                                database.execSQL(CREATE_PHOTO_OBSERVATION_TABLE);
                                database.execSQL(CREATE_PHOTO_PREVIEW_TABLE);
                                database.execSQL(CREATE_REPORT_OBSERVATION_TABLE);
                                database.execSQL(CREATE_TEXT_OBSERVATION_TABLE);
                                database.execSQL(CREATE_VIDEO_OBSERVATION_TABLE);
                                database.execSQL(CREATE_VIDEO_STORYBOARD_TABLE);
                                database.execSQL(CREATE_COLLECTION_TABLE);
                                // Room checks after migrating that every table matches its entity,
                                // so these strings must match the entity classes column for column
                                // or the open fails.
                                database.execSQL(CREATE_COLLECTION_RELATIONSHIP_TABLE);

                                // the new entity type column for EMSyncJob
                                database.execSQL("ALTER TABLE `EMSYNC_JOB` ADD `ENTITY_TYPE` INTEGER");

                                // migrate the data of each old table, including related
                                // sub-entities, into the Room tables

                                try {
                                    // Called one after another in this order inside the same
                                    // transaction; if one throws, rows already copied by the
                                    // earlier scripts roll back with it.
                                    ROIMigrationScripts.migrateROIs(database);
                                    MessageMigrationScripts.migrateMessages(database);
                                    TrackMigrationScripts.migrateTracksAndTrackPoints(database);
                                    ObservationMigrationScripts.migratePhotos(database);
                                    ObservationMigrationScripts.migrateText(database);
                                    ObservationMigrationScripts.migrateVideos(database);
                                    ObservationMigrationScripts.migrateReports(database);
                                    ObservationMigrationScripts.migrateCollections(database);
                                } catch (NullPointerException | NumberFormatException ex) {
                                    // The upgrade is rolled back, so the old rows stay to be
                                    // migrated on the next open.
                                    Timber.e(ex, "Migration script crash! Upgrade rolled back");
                                    // Rethrowing is what aborts the transaction; only these two
                                    // exception types are logged here, and any other exception
                                    // passes straight out without the log line.
                                    throw ex;
                                }

                            }
                        })
                        .addMigrations(new Migration(10, 11) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // SQLite accepts a NOT NULL column in ALTER TABLE only with a
                                // non-null default, so existing login rows get 0 for the new port.
                                database.execSQL("ALTER TABLE `LOGIN_ENTRY` ADD `HTTPS_PORT` INTEGER NOT NULL DEFAULT 0");
                            }
                        })
                        .addMigrations(new Migration(11, 12) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // GlobalToast table
                                database.execSQL(CREATE_TOAST_TABLE);

                            }
                        })
                        .addMigrations(new Migration(12, 13) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // As with the port column, the empty-string default is what lets a
                                // NOT NULL column be added to a table that already holds rows.
                                database.execSQL("ALTER TABLE `Collection` ADD `server_uri` TEXT NOT NULL DEFAULT ''");
                            }
                        })
                        .addMigrations(new Migration(13, 14) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // imported flag and XMP data for photos
                                database.execSQL("ALTER TABLE `PhotoObservation` ADD `is_imported` INTEGER");
                                // These columns have no NOT NULL and no default, so every row
                                // present before this step reads NULL for both of them.
                                database.execSQL("ALTER TABLE `PhotoObservation` ADD `xmp_json` TEXT");
                                // the same columns for videos
                                database.execSQL("ALTER TABLE `VideoObservation` ADD `is_imported` INTEGER");
                                // The video table gets the same two columns in the same nullable
                                // form, keeping the two media tables in step.
                                database.execSQL("ALTER TABLE `VideoObservation` ADD `xmp_json` TEXT");
                            }
                        })
                        .allowMainThreadQueries()
                        .build();

                // Runs while the lock is still held; when the preference flag is set, its queries
                // open the database at once, so migrations run here instead of at a later first
                // query.
                sInstance.testUpdateFromDBPopulaterBranch(context);
            }
        }

        // Reached both by the thread that built the instance and by any caller that found it
        // already set.
        return sInstance;
    }

    // helper version to prevent having to always pass around Context
    public static AppDatabaseRoom getInstance() {
        // Guards callers that run before any getInstance(Context), such as code that starts before
        // the app has built the database.
        if (sInstance == null) {
            throw new RuntimeException(
                    "Must call AppDatabaseRoom.getInstance(Context) the first time " +
                            "with a valid context before calling getInstance()!"
            );
        }
        return sInstance;
    }

    // replaces the singleton instance, e.g. with a mock for tests; pass null to reset it
    public static void injectInstance(AppDatabaseRoom newInstance) {
        // Assigned without the lock; setting null makes the next getInstance(Context) build a new
        // database, and the no-argument overload throws until then.
        sInstance = newInstance;
    }

    /**
     * Returns true only after some earlier open has reached the callback above, and false on a
     * fresh install or when every open so far has failed.
     */
    public static boolean hasInstalledRoomAtopGreendao(Context ctx) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sp.getBoolean(HAS_SHIFTED_GREENDAO_TO_ROOM, false);
    }


    /**
     * Table schemas used by the 9 to 10 step, plus the toast table for the 11 to 12 step; the
     * backticked column names and types follow the entity fields.
     */
    private static final String CREATE_TRACK_TABLE = "CREATE TABLE IF NOT EXISTS `Track` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_name` TEXT, `start_date` INTEGER, `duration_millis` INTEGER NOT NULL, `distance_metres` REAL NOT NULL, `max_speed` REAL NOT NULL, `avg_speed` REAL NOT NULL, `ascent` INTEGER NOT NULL, `descent` INTEGER NOT NULL, `max_altitude` INTEGER NOT NULL, `min_altitude` INTEGER NOT NULL, `comments` TEXT, `is_finished` INTEGER NOT NULL, `username` TEXT NOT NULL DEFAULT '', `server_api_uid` INTEGER NOT NULL DEFAULT -1, `signature` TEXT NOT NULL DEFAULT '', `server_uri` TEXT NOT NULL DEFAULT '', `uploaded_time` INTEGER)";
    private static final String CREATE_TRACK_POINT_TABLE = "CREATE TABLE IF NOT EXISTS `TrackPoint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` INTEGER NOT NULL, `altitude` REAL NOT NULL, `speed` REAL NOT NULL, `is_uploaded` INTEGER NOT NULL, `provider_text` TEXT DEFAULT 'GPS/NET')";
    private static final String CREATE_ROI_TABLE = "CREATE TABLE IF NOT EXISTS `Roi` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER, `observation_id` INTEGER NOT NULL, `server_roiid` INTEGER NOT NULL, `server_host` TEXT, `hash_md5` TEXT, `file_name` TEXT, `file_size` INTEGER NOT NULL, `original_request` TEXT, `extra_data_json` TEXT, `request_date` INTEGER NOT NULL, `send_start_date` INTEGER NOT NULL, `send_finished_date` INTEGER NOT NULL)";
    private static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS `Message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sender_name` TEXT, `receiver_name` TEXT, `type` TEXT, `content` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `date_sent` INTEGER NOT NULL, `date_received` INTEGER NOT NULL, `date_seen` INTEGER NOT NULL, `date_responded` INTEGER NOT NULL, `message_hash` TEXT, `prev_message_hash` TEXT, `next_message_hash` TEXT)";
    private static final String CREATE_MISSION_STREAM_TABLE = "CREATE TABLE IF NOT EXISTS `MissionStream` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `observation_type` INTEGER, `server_id` INTEGER NOT NULL, `user_name` TEXT, `created_date` INTEGER, `downloaded_date` INTEGER, `thumbnail_url` TEXT, `preview_url` TEXT, `first_seen_date` INTEGER, `was_updated` INTEGER NOT NULL)";
    /**
     * The columns from _id to is_uploading appear again in the photo, text, video and report
     * tables, so a change to this shared set has to be repeated in all five strings.
     */
    private static final String CREATE_OBSERVATION_TABLE = "CREATE TABLE IF NOT EXISTS `Observation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)";
    private static final String CREATE_PHOTO_OBSERVATION_TABLE = "CREATE TABLE IF NOT EXISTS `PhotoObservation` (`gr4_server_id` INTEGER NOT NULL, `preview_id` INTEGER NOT NULL, `filename` TEXT, `original_file_size` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `camera_make` TEXT, `camera_model` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `encoding_type` INTEGER, `caption` TEXT, `priority` INTEGER, `original_location_json` TEXT, `voice_caption_file` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)";
    private static final String CREATE_PHOTO_PREVIEW_TABLE = "CREATE TABLE IF NOT EXISTS `PhotoPreview` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gr4_server_id` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `file_path` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `data_hash` TEXT)";
    private static final String CREATE_TEXT_OBSERVATION_TABLE = "CREATE TABLE IF NOT EXISTS `TextObservation` (`body_text` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)";
    private static final String CREATE_VIDEO_OBSERVATION_TABLE = "CREATE TABLE IF NOT EXISTS `VideoObservation` (`gr4_server_id` INTEGER NOT NULL, `storyboard_id` INTEGER NOT NULL, `filename` TEXT, `original_file_size` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `fps` REAL NOT NULL, `frame_count` INTEGER NOT NULL, `duration_millis` INTEGER NOT NULL, `thumbnail_file` TEXT, `is_decrypted` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `caption` TEXT, `priority` INTEGER, `original_location_json` TEXT, `voice_caption_file` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)";
    private static final String CREATE_VIDEO_STORYBOARD_TABLE = "CREATE TABLE IF NOT EXISTS `VideoStoryboard` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gr4_server_id` INTEGER NOT NULL, `filename` TEXT, `data_hash` TEXT, `size_bytes` INTEGER NOT NULL, `encoding_type` INTEGER, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `row_count` INTEGER NOT NULL, `column_count` INTEGER NOT NULL, `padding_pixels` INTEGER NOT NULL)";
    private static final String CREATE_REPORT_OBSERVATION_TABLE = "CREATE TABLE IF NOT EXISTS `ReportObservation` (`form_id` TEXT, `answer_id` TEXT, `answer_json` TEXT, `form_name` TEXT, `metadata_json` TEXT, `is_collaborative` INTEGER NOT NULL, `collaborative_id` TEXT, `report_upload_time` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)";
    private static final String CREATE_COLLECTION_TABLE = "CREATE TABLE IF NOT EXISTS `Collection` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `created_date` INTEGER, `username` TEXT NOT NULL DEFAULT '')";
    /**
     * Each row links one collection to one observation; observation_type is stored next to
     * observation_id, since the observations are kept in several separate tables.
     */
    private static final String CREATE_COLLECTION_RELATIONSHIP_TABLE = "CREATE TABLE IF NOT EXISTS `CollectionRelationship` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `collection_id` INTEGER NOT NULL, `observation_id` INTEGER NOT NULL, `observation_type` INTEGER NOT NULL)";
    /**
     * Used only by the 11 to 12 step, which adds this single table and alters no other.
     */
    private static final String CREATE_TOAST_TABLE = "CREATE TABLE IF NOT EXISTS `GlobalToast` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `colour_hex` TEXT, `date_created` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `username` TEXT, `server_uri` TEXT)";


    // basic check that the old greendao tables have migrated, by logging the migrated rows
    private void testUpdateFromDBPopulaterBranch(Context ctx) {

        // Reads the default shared preferences of the context that was passed to
        // getInstance(Context).
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean dummyDataPopulated = sp.getBoolean("DTP_ALREADY_POPULATED_001", false);

        // With the flag absent or false the method does nothing, so a normal start issues no
        // queries from here.
        if (!dummyDataPopulated) return;

        Timber.e("Running tests of dummy data for update!");

        // Each block below fetches every row of one table through its DAO, logs the count at error
        // level, then logs each row through its toString.
        List<EMSyncJob> emSyncJobs = emSyncJobDao().getAll();
        Timber.e("EMSyncJob Room count %d (expect 2 on update)", emSyncJobs.size());

        for (EMSyncJob job : emSyncJobs) {
            Timber.e("Found: %s", job);
        }

        // The entry list comes back in the order the DAO query defines, and each entry is logged
        // in that order.
        List<LoginEntry> loginEntries = loginEntryDao().getLoginEntriesDesc();
        Timber.e("LoginEntry Room count %d (expect 2 on update)", loginEntries.size());

        for (LoginEntry loginEntry : loginEntries) {
            Timber.e("Found: %s", loginEntry);
        }

        List<Notification> notifications = notificationDao().getNotifications();
        Timber.e("Notification Room count %d (expect 2 on update)", notifications.size());

        for (Notification notification : notifications) {
            Timber.e("Found: %s", notification);
        }

        // This query covers form models for all servers, so the logged count is not limited to one
        // server.
        List<FormModel> formModels = formModelDao().getFormModelsForAllServers();
        Timber.e("FormModel Room count %d (expect 2 on update)", formModels.size());

        for (FormModel formModel : formModels) {
            Timber.e("Found: %s", formModel);
        }

        List<FileUploadGroup> groups = fileUploadGroupDao().getFileUploadGroups();
        Timber.e("FileUploadGroup Room count %d (expect 2 on update)", groups.size());

        for (FileUploadGroup group : groups) {
            Timber.e("Found: %s", group);
        }

        // Unlike the other blocks, members are logged only by their group id, through getGroupId,
        // rather than printed in full.
        List<FileUploadGroupMember> members = fileUploadGroupMemberDao().getFileUploadGroupMembers();
        Timber.e("FileUploadGroupMember Room count %d (expect 2 on update)", members.size());

        for (FileUploadGroupMember member : members) {
            // The %d format needs a numeric value, so getGroupId must return a number; a null
            // group id would log as null instead.
            Timber.e("Found: group id %d", member.getGroupId());
        }

    }

}
