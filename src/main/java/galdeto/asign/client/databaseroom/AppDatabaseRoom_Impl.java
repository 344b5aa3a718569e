/*
 * Defines the concrete Room database behind AppDatabaseRoom: it creates, drops, validates, clears
 * and tracks twenty-one SQLite tables, and hands out one lazily built instance of each of twenty
 * DAO implementations. Room calls createOpenHelper once to wire a RoomOpenHelper around the schema
 * delegate. The delegate's callbacks run in a fixed order. A new file gets createAllTables and
 * then onCreate, an upgrade gets onPreMigrate, the migrations and onValidateSchema, and every open
 * ends with onOpen, which stores the connection and starts the invalidation tracker. The table
 * list is repeated in the CREATE statements, the DROP statements, the validation blocks, the
 * tracker and clearAllTables, so any table change must touch every copy in step. The DAO accessors
 * use this object as their shared lock and pass it to each DAO they build.
 */
package galdeto.asign.client.databaseroom;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import galdeto.asign.client.databaseroom.collection.CollectionDao;
import galdeto.asign.client.databaseroom.collection.CollectionDao_Impl;
import galdeto.asign.client.databaseroom.emsync.EMSyncJobDao;
import galdeto.asign.client.databaseroom.emsync.EMSyncJobDao_Impl;
import galdeto.asign.client.databaseroom.observation.ObservationDao;
import galdeto.asign.client.databaseroom.observation.ObservationDao_Impl;
import galdeto.asign.client.databaseroom.observation.PhotoObservationDao;
import galdeto.asign.client.databaseroom.observation.PhotoObservationDao_Impl;
import galdeto.asign.client.databaseroom.observation.PhotoPreviewDao;
import galdeto.asign.client.databaseroom.observation.PhotoPreviewDao_Impl;
import galdeto.asign.client.databaseroom.observation.ReportObservationDao;
import galdeto.asign.client.databaseroom.observation.ReportObservationDao_Impl;
import galdeto.asign.client.databaseroom.observation.TextObservationDao;
import galdeto.asign.client.databaseroom.observation.TextObservationDao_Impl;
import galdeto.asign.client.databaseroom.observation.VideoObservationDao;
import galdeto.asign.client.databaseroom.observation.VideoObservationDao_Impl;
import galdeto.asign.client.databaseroom.observation.VideoStoryboardDao;
import galdeto.asign.client.databaseroom.observation.VideoStoryboardDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass that supplies the open helper, invalidation tracker, table clearing, converter
 * lookup and DAO instances that AppDatabaseRoom declares. Each DAO field below starts null and is
 * filled at most once, by its accessor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabaseRoom_Impl extends AppDatabaseRoom {
  // Cached DAO instances, one per accessor. Each is volatile so that a thread which reads a
  // non-null reference outside the lock, in the accessor's fast path, also sees the writes made by
  // the DAO's constructor. Without volatile, the double-checked pattern could hand out a partly
  // built object.
  private volatile NotificationDao _notificationDao;

  // Assigned only inside loginEntryDao while holding the lock on this database. Once non-null,
  // nothing in this class reassigns it.
  private volatile LoginEntryDao _loginEntryDao;

  private volatile FormModelDao _formModelDao;

  private volatile FileUploadGroupDao _fileUploadGroupDao;

  // The field is spelled _eMSyncJobDao while its accessor is emSyncJobDao. A text search for one
  // spelling will not find the other.
  private volatile EMSyncJobDao _eMSyncJobDao;

  private volatile FileUploadGroupMemberDao _fileUploadGroupMemberDao;

  private volatile TrackPointDao _trackPointDao;

  private volatile TrackDao _trackDao;

  // The observation DAOs from here to _reportObservationDao come from the observation subpackage.
  // Each one is imported together with its _Impl class, unlike the DAOs of this package.
  private volatile ObservationDao _observationDao;

  private volatile PhotoObservationDao _photoObservationDao;

  private volatile PhotoPreviewDao _photoPreviewDao;

  private volatile TextObservationDao _textObservationDao;

  private volatile VideoObservationDao _videoObservationDao;

  private volatile VideoStoryboardDao _videoStoryboardDao;

  private volatile ReportObservationDao _reportObservationDao;

  // Cached by roiDao. Its type ROIDao is not imported, so it belongs to this same package.
  private volatile ROIDao _rOIDao;

  private volatile MessageDao _messageDao;

  private volatile MissionStreamDao _missionStreamDao;

  private volatile CollectionDao _collectionDao;

  // Cached by toastDao, the one accessor whose name does not follow its DAO type.
  private volatile GlobalToastDao _globalToastDao;

  // Builds the SupportSQLiteOpenHelper that Room uses for every connection. It wraps the schema
  // delegate below in a RoomOpenHelper callback, puts that callback in a configuration together
  // with the context and database name from the builder configuration, and lets the configured
  // factory create the helper. The RoomDatabase base calls it during initialisation, before any
  // DAO can run a query.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 14 is the schema version. RoomOpenHelper compares it with the version
    // stored in the file to choose between the creation and upgrade paths. The two hex strings
    // after the delegate are the identity hash and the legacy identity hash. The first must be the
    // same text that createAllTables writes into room_master_table, otherwise an existing file is
    // rejected as belonging to a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      // Runs for a brand new database file, or after destructive recreation, inside the
      // transaction that the platform opens for creation. Every statement uses IF NOT EXISTS. A
      // table that already exists is therefore left as it is, and its columns are not brought up
      // to date by this method.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is declared here without NOT NULL, which is why its validation entry passes notNull
        // false. The mixed-case tables further down add NOT NULL to _id and pass true. The two
        // *_TYPE columns are the only NOT NULL data columns, so an insert must supply them, while
        // every other column may stay null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NOTIFICATION` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `TITLE` TEXT, `BODY` TEXT, `ORIGINAL_JSON` TEXT, `DATE_RECEIVED` INTEGER, `DATE_SEEN` INTEGER, `LOCAL_NOTIFICATION_TYPE` INTEGER NOT NULL, `PUSH_NOTIFICATION_TYPE` INTEGER NOT NULL, `USERNAME` TEXT)");
        // HTTPS_PORT is the only NOT NULL data column. PORT, IS_SSLENABLED and LAST_LOGIN are
        // nullable integers. SQLite has no boolean type, so IS_SSLENABLED holds an integer value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LOGIN_ENTRY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `USER_NAME` TEXT, `SERVER_HOST` TEXT, `PORT` INTEGER, `IS_SSLENABLED` INTEGER, `LAST_LOGIN` INTEGER, `HTTPS_PORT` INTEGER NOT NULL)");
        // Three NOT NULL integer columns sit alongside free-text METADATA, ANSWER_DATA and HASH.
        // The three indexes created next must keep exactly the names used in the validation block,
        // because TableInfo compares indexes by name as well as by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FORM_MODEL` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `FORM_ID` TEXT, `COLLABORATIVE_ID` TEXT, `USER_NAME` TEXT, `NAME` TEXT, `FORM_DESCRIPTION` TEXT, `COLLABORATIVE` INTEGER NOT NULL, `SUBMITTED_ANSWERS` INTEGER NOT NULL, `UPDATED_AT_SERVER` INTEGER NOT NULL, `METADATA` TEXT, `ANSWER_DATA` TEXT, `HASH` TEXT, `SERVER_URI` TEXT)");
        // Each index covers one column in ascending order and is not unique. Duplicate
        // COLLABORATIVE_ID, FORM_ID or USER_NAME values are therefore still accepted. The indexes
        // only change how lookups on those columns are carried out.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_FORM_MODEL_COLLABORATIVE_ID` ON `FORM_MODEL` (`COLLABORATIVE_ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_FORM_MODEL_FORM_ID` ON `FORM_MODEL` (`FORM_ID`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `IDX_FORM_MODEL_USER_NAME` ON `FORM_MODEL` (`USER_NAME`)");
        // Both counters are nullable INTEGER columns with no default. A row inserted without them
        // reads back null counts, not zero.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_UPLOAD_GROUP` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `REQUESTED_COUNT` INTEGER, `FINISHED_COUNT` INTEGER)");
        // GROUP_ID, PHOTO_ID and PHOTO_ROIID are plain integers with no FOREIGN KEY clause. SQLite
        // does not tie them to any other table's _id, and deleting a FILE_UPLOAD_GROUP row leaves
        // the rows here untouched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FILE_UPLOAD_GROUP_MEMBER` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `GROUP_ID` INTEGER, `POSITION` INTEGER, `PHOTO_ID` INTEGER, `PHOTO_ROIID` INTEGER)");
        // All four data columns are nullable and there is no unique constraint. The same ENTITY_ID
        // and SYNC_DATA_TYPE pair can therefore appear in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EMSYNC_JOB` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `ENTITY_ID` INTEGER, `SYNC_DATA_TYPE` INTEGER, `NOTIFY_USER` INTEGER, `ENTITY_TYPE` INTEGER)");
        // Unlike the upper-case tables above, _id is declared NOT NULL, and four columns carry
        // defaults: username, signature and server_uri default to an empty string, and
        // server_api_uid to -1. These defaults apply only when an INSERT leaves the column out.
        // The validation entries repeat them as the literal texts '' and -1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_name` TEXT, `start_date` INTEGER, `duration_millis` INTEGER NOT NULL, `distance_metres` REAL NOT NULL, `max_speed` REAL NOT NULL, `avg_speed` REAL NOT NULL, `ascent` INTEGER NOT NULL, `descent` INTEGER NOT NULL, `max_altitude` INTEGER NOT NULL, `min_altitude` INTEGER NOT NULL, `comments` TEXT, `is_finished` INTEGER NOT NULL, `username` TEXT NOT NULL DEFAULT '', `server_api_uid` INTEGER NOT NULL DEFAULT -1, `signature` TEXT NOT NULL DEFAULT '', `server_uri` TEXT NOT NULL DEFAULT '', `uploaded_time` INTEGER)");
        // track_id links a point to a track by value only. There is no foreign key and no index on
        // it, so deleting a Track row leaves its points in place, and a filter on track_id reads
        // the whole table. provider_text is the one nullable column and defaults to 'GPS/NET' when
        // it is omitted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackPoint` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` INTEGER NOT NULL, `altitude` REAL NOT NULL, `speed` REAL NOT NULL, `is_uploaded` INTEGER NOT NULL, `provider_text` TEXT DEFAULT 'GPS/NET')");
        // request_date, send_start_date and send_finished_date are NOT NULL integers with no
        // default. An insert has to give each of them a value, even before any sending has
        // started.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Roi` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `observation_id` INTEGER NOT NULL, `server_roiid` INTEGER NOT NULL, `type` INTEGER, `server_host` TEXT, `hash_md5` TEXT, `file_name` TEXT, `file_size` INTEGER NOT NULL, `original_request` TEXT, `extra_data_json` TEXT, `request_date` INTEGER NOT NULL, `send_start_date` INTEGER NOT NULL, `send_finished_date` INTEGER NOT NULL)");
        // The three hash columns are nullable text. Nothing in the schema requires
        // prev_message_hash or next_message_hash to match the message_hash of another row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sender_name` TEXT, `receiver_name` TEXT, `type` TEXT, `content` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `date_sent` INTEGER NOT NULL, `date_received` INTEGER NOT NULL, `date_seen` INTEGER NOT NULL, `date_responded` INTEGER NOT NULL, `message_hash` TEXT, `prev_message_hash` TEXT, `next_message_hash` TEXT)");
        // server_id is NOT NULL but not unique, so the schema allows several rows with the same
        // server_id. was_updated is the only other NOT NULL data column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MissionStream` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `observation_type` INTEGER, `server_id` INTEGER NOT NULL, `user_name` TEXT, `created_date` INTEGER, `downloaded_date` INTEGER, `thumbnail_url` TEXT, `preview_url` TEXT, `first_seen_date` INTEGER, `was_updated` INTEGER NOT NULL)");
        // Holds the twenty columns that PhotoObservation, ReportObservation, TextObservation and
        // VideoObservation each repeat after their own columns. Each of those tables has its own
        // AUTOINCREMENT _id, so an _id in one of them does not identify a row in this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Observation` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)");
        // Sixteen photo columns come first, followed by the twenty shared observation columns,
        // with _id among them. Validation matches columns by name, so their order here does not
        // affect it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoObservation` (`gr4_server_id` INTEGER NOT NULL, `preview_id` INTEGER NOT NULL, `filename` TEXT, `original_file_size` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `camera_make` TEXT, `camera_model` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `encoding_type` INTEGER, `caption` TEXT, `priority` INTEGER, `original_location_json` TEXT, `voice_caption_file` TEXT, `is_imported` INTEGER, `xmp_json` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)");
        // gr4_server_id, file_size, width and height are NOT NULL, while file_path and data_hash
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PhotoPreview` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gr4_server_id` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, `file_path` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `data_hash` TEXT)");
        // Eight report columns precede the twenty shared ones. report_upload_time is TEXT while
        // the shared date columns are INTEGER, so SQL ordering on it compares text, not numbers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ReportObservation` (`form_id` TEXT, `answer_id` TEXT, `answer_json` TEXT, `form_name` TEXT, `metadata_json` TEXT, `is_collaborative` INTEGER NOT NULL, `collaborative_id` TEXT, `report_upload_time` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)");
        // A single body_text column plus the twenty shared observation columns. body_text is
        // nullable, so an empty-bodied row is stored as null unless a value is bound.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TextObservation` (`body_text` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)");
        // Eighteen video columns precede the twenty shared ones. fps is the only REAL among the
        // video-specific columns, and is_decrypted, frame_count and duration_millis must always be
        // supplied.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoObservation` (`gr4_server_id` INTEGER NOT NULL, `storyboard_id` INTEGER NOT NULL, `filename` TEXT, `original_file_size` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `fps` REAL NOT NULL, `frame_count` INTEGER NOT NULL, `duration_millis` INTEGER NOT NULL, `thumbnail_file` TEXT, `is_decrypted` INTEGER NOT NULL, `direction` INTEGER NOT NULL, `caption` TEXT, `priority` INTEGER, `original_location_json` TEXT, `voice_caption_file` TEXT, `is_imported` INTEGER, `xmp_json` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data_hash` TEXT, `type` INTEGER, `created_date` INTEGER, `ready_to_upload` INTEGER NOT NULL, `received_at_server_date` INTEGER, `added_to_asign_date` INTEGER, `sent_to_server_date` INTEGER, `geo_loc_date` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `altitude` REAL NOT NULL, `geo_provider` TEXT, `signature` TEXT, `username` TEXT, `server_uri` TEXT, `is_deleted` INTEGER NOT NULL, `is_deleted_on_server` INTEGER NOT NULL, `is_uploading` INTEGER NOT NULL)");
        // The grid fields row_count, column_count and padding_pixels are all NOT NULL with no
        // default, so every storyboard row must carry its full layout.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoStoryboard` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gr4_server_id` INTEGER NOT NULL, `filename` TEXT, `data_hash` TEXT, `size_bytes` INTEGER NOT NULL, `encoding_type` INTEGER, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `row_count` INTEGER NOT NULL, `column_count` INTEGER NOT NULL, `padding_pixels` INTEGER NOT NULL)");
        // username and server_uri are NOT NULL DEFAULT '', unlike the nullable columns of the same
        // names in the observation tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Collection` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `description` TEXT, `created_date` INTEGER, `username` TEXT NOT NULL DEFAULT '', `server_uri` TEXT NOT NULL DEFAULT '')");
        // All three link columns are NOT NULL, but nothing makes the triple unique. The same
        // observation can therefore be linked to the same collection more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CollectionRelationship` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `collection_id` INTEGER NOT NULL, `observation_id` INTEGER NOT NULL, `observation_type` INTEGER NOT NULL)");
        // latitude and longitude are NOT NULL reals. The message, colour and owner columns may all
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GlobalToast` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `colour_hex` TEXT, `date_created` INTEGER, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `username` TEXT, `server_uri` TEXT)");
        // room_master_table holds the schema identity that Room checks on every open. It is
        // created here but left out of dropAllTables, the invalidation tracker and clearAllTables,
        // so it survives both table clearing and destructive recreation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps a single row: running this again
        // replaces the stored hash instead of adding a second row. The hash text must equal the
        // identity hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bcf7096d54c5403f8d257c04bab35135')");
      }

      // Used when the database is recreated destructively, for example after a version change with
      // no migration when the builder allows that. It drops every entity table and then notifies
      // each registered callback. room_master_table is kept here, and the createAllTables call
      // that follows rewrites its hash.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS turns each drop into a no-op for a table that an older schema never had, so
        // the whole sequence succeeds on a file from any past version.
        _db.execSQL("DROP TABLE IF EXISTS `NOTIFICATION`");
        _db.execSQL("DROP TABLE IF EXISTS `LOGIN_ENTRY`");
        _db.execSQL("DROP TABLE IF EXISTS `FORM_MODEL`");
        _db.execSQL("DROP TABLE IF EXISTS `FILE_UPLOAD_GROUP`");
        _db.execSQL("DROP TABLE IF EXISTS `FILE_UPLOAD_GROUP_MEMBER`");
        _db.execSQL("DROP TABLE IF EXISTS `EMSYNC_JOB`");
        _db.execSQL("DROP TABLE IF EXISTS `Track`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackPoint`");
        _db.execSQL("DROP TABLE IF EXISTS `Roi`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `MissionStream`");
        _db.execSQL("DROP TABLE IF EXISTS `Observation`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoObservation`");
        _db.execSQL("DROP TABLE IF EXISTS `PhotoPreview`");
        _db.execSQL("DROP TABLE IF EXISTS `ReportObservation`");
        _db.execSQL("DROP TABLE IF EXISTS `TextObservation`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoObservation`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoStoryboard`");
        _db.execSQL("DROP TABLE IF EXISTS `Collection`");
        _db.execSQL("DROP TABLE IF EXISTS `CollectionRelationship`");
        _db.execSQL("DROP TABLE IF EXISTS `GlobalToast`");
        // mCallbacks is null when the builder registered no callbacks, so the check must come
        // before size(). The indexed loop calls the callbacks in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this after createAllTables for a new database, so callbacks see the
      // freshly created, empty tables and can seed them during creation.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every successful open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before internalInitInvalidationTracker, which installs the
        // tracker's bookkeeping on this connection. The callbacks run last, so any query they
        // issue sees a fully set-up database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before the migration steps. DBUtil.dropFtsSyncTriggers removes Room's FTS
      // content-sync triggers so that migrations can alter the tables those triggers watch. The
      // CREATE statements in this schema make no FTS tables, so they create none of those
      // triggers.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the live database against the expected shape of every entity table, one table at a
      // time, in the same order as createAllTables. For each table it builds a TableInfo from
      // literal column, foreign-key and index descriptions, reads the actual TableInfo from
      // SQLite, and returns a failed result naming the first table that differs. Any difference in
      // column type, nullability, primary-key position, default or index stops the open.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity 9 matches the nine NOTIFICATION columns. Each Column takes name,
        // declared type, notNull, primary-key position, default text and origin. The position is 1
        // for the single key column and 0 for the rest. _id passes notNull false because its
        // CREATE statement omits NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsNOTIFICATION = new HashMap<String, TableInfo.Column>(9);
        _columnsNOTIFICATION.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("TITLE", new TableInfo.Column("TITLE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("BODY", new TableInfo.Column("BODY", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("ORIGINAL_JSON", new TableInfo.Column("ORIGINAL_JSON", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("DATE_RECEIVED", new TableInfo.Column("DATE_RECEIVED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("DATE_SEEN", new TableInfo.Column("DATE_SEEN", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("LOCAL_NOTIFICATION_TYPE", new TableInfo.Column("LOCAL_NOTIFICATION_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("PUSH_NOTIFICATION_TYPE", new TableInfo.Column("PUSH_NOTIFICATION_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNOTIFICATION.put("USERNAME", new TableInfo.Column("USERNAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because the table has no foreign keys or indexes. If an index were
        // added in SQL but not here, the set that TableInfo.read returns would no longer match and
        // validation would fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysNOTIFICATION = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNOTIFICATION = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNOTIFICATION = new TableInfo("NOTIFICATION", _columnsNOTIFICATION, _foreignKeysNOTIFICATION, _indicesNOTIFICATION);
        final TableInfo _existingNOTIFICATION = TableInfo.read(_db, "NOTIFICATION");
        // The method returns at the first mismatch. If both LOGIN_ENTRY and Track differ, only
        // LOGIN_ENTRY is reported, because it is checked first.
        if (!_infoNOTIFICATION.equals(_existingNOTIFICATION)) {
          // The text is the table name, the entity class in parentheses, and then the expected and
          // found TableInfo renderings on separate lines, so the two can be compared side by side.
          return new RoomOpenHelper.ValidationResult(false, "NOTIFICATION(galdeto.asign.client.databaseroom.Notification).\n"
                  + " Expected:\n" + _infoNOTIFICATION + "\n"
                  + " Found:\n" + _existingNOTIFICATION);
        }
        // Seven entries, one per LOGIN_ENTRY column. Only HTTPS_PORT is notNull, matching its
        // INTEGER NOT NULL declaration.
        final HashMap<String, TableInfo.Column> _columnsLOGIN_ENTRY = new HashMap<String, TableInfo.Column>(7);
        _columnsLOGIN_ENTRY.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOGIN_ENTRY.put("USER_NAME", new TableInfo.Column("USER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOGIN_ENTRY.put("SERVER_HOST", new TableInfo.Column("SERVER_HOST", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOGIN_ENTRY.put("PORT", new TableInfo.Column("PORT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOGIN_ENTRY.put("IS_SSLENABLED", new TableInfo.Column("IS_SSLENABLED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOGIN_ENTRY.put("LAST_LOGIN", new TableInfo.Column("LAST_LOGIN", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLOGIN_ENTRY.put("HTTPS_PORT", new TableInfo.Column("HTTPS_PORT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLOGIN_ENTRY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLOGIN_ENTRY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLOGIN_ENTRY = new TableInfo("LOGIN_ENTRY", _columnsLOGIN_ENTRY, _foreignKeysLOGIN_ENTRY, _indicesLOGIN_ENTRY);
        final TableInfo _existingLOGIN_ENTRY = TableInfo.read(_db, "LOGIN_ENTRY");
        if (!_infoLOGIN_ENTRY.equals(_existingLOGIN_ENTRY)) {
          return new RoomOpenHelper.ValidationResult(false, "LOGIN_ENTRY(galdeto.asign.client.databaseroom.LoginEntry).\n"
                  + " Expected:\n" + _infoLOGIN_ENTRY + "\n"
                  + " Found:\n" + _existingLOGIN_ENTRY);
        }
        // Thirteen entries for FORM_MODEL. COLLABORATIVE, SUBMITTED_ANSWERS and UPDATED_AT_SERVER
        // are the notNull ones.
        final HashMap<String, TableInfo.Column> _columnsFORM_MODEL = new HashMap<String, TableInfo.Column>(13);
        _columnsFORM_MODEL.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("FORM_ID", new TableInfo.Column("FORM_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("COLLABORATIVE_ID", new TableInfo.Column("COLLABORATIVE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("USER_NAME", new TableInfo.Column("USER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("FORM_DESCRIPTION", new TableInfo.Column("FORM_DESCRIPTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("COLLABORATIVE", new TableInfo.Column("COLLABORATIVE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("SUBMITTED_ANSWERS", new TableInfo.Column("SUBMITTED_ANSWERS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("UPDATED_AT_SERVER", new TableInfo.Column("UPDATED_AT_SERVER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("METADATA", new TableInfo.Column("METADATA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("ANSWER_DATA", new TableInfo.Column("ANSWER_DATA", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("HASH", new TableInfo.Column("HASH", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFORM_MODEL.put("SERVER_URI", new TableInfo.Column("SERVER_URI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFORM_MODEL = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 3 covers the three FORM_MODEL indexes. Each Index gives its name, unique false,
        // the covered column and ASC order. Changing a name, column or uniqueness on only the
        // CREATE INDEX side, or only here, makes the sets unequal.
        final HashSet<TableInfo.Index> _indicesFORM_MODEL = new HashSet<TableInfo.Index>(3);
        _indicesFORM_MODEL.add(new TableInfo.Index("IDX_FORM_MODEL_COLLABORATIVE_ID", false, Arrays.asList("COLLABORATIVE_ID"), Arrays.asList("ASC")));
        _indicesFORM_MODEL.add(new TableInfo.Index("IDX_FORM_MODEL_FORM_ID", false, Arrays.asList("FORM_ID"), Arrays.asList("ASC")));
        _indicesFORM_MODEL.add(new TableInfo.Index("IDX_FORM_MODEL_USER_NAME", false, Arrays.asList("USER_NAME"), Arrays.asList("ASC")));
        final TableInfo _infoFORM_MODEL = new TableInfo("FORM_MODEL", _columnsFORM_MODEL, _foreignKeysFORM_MODEL, _indicesFORM_MODEL);
        final TableInfo _existingFORM_MODEL = TableInfo.read(_db, "FORM_MODEL");
        if (!_infoFORM_MODEL.equals(_existingFORM_MODEL)) {
          return new RoomOpenHelper.ValidationResult(false, "FORM_MODEL(galdeto.asign.client.databaseroom.FormModel).\n"
                  + " Expected:\n" + _infoFORM_MODEL + "\n"
                  + " Found:\n" + _existingFORM_MODEL);
        }
        // Three entries for FILE_UPLOAD_GROUP. Both counters are nullable and, like _id in the
        // upper-case tables, carry notNull false.
        final HashMap<String, TableInfo.Column> _columnsFILE_UPLOAD_GROUP = new HashMap<String, TableInfo.Column>(3);
        _columnsFILE_UPLOAD_GROUP.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILE_UPLOAD_GROUP.put("REQUESTED_COUNT", new TableInfo.Column("REQUESTED_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILE_UPLOAD_GROUP.put("FINISHED_COUNT", new TableInfo.Column("FINISHED_COUNT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILE_UPLOAD_GROUP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFILE_UPLOAD_GROUP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILE_UPLOAD_GROUP = new TableInfo("FILE_UPLOAD_GROUP", _columnsFILE_UPLOAD_GROUP, _foreignKeysFILE_UPLOAD_GROUP, _indicesFILE_UPLOAD_GROUP);
        final TableInfo _existingFILE_UPLOAD_GROUP = TableInfo.read(_db, "FILE_UPLOAD_GROUP");
        if (!_infoFILE_UPLOAD_GROUP.equals(_existingFILE_UPLOAD_GROUP)) {
          return new RoomOpenHelper.ValidationResult(false, "FILE_UPLOAD_GROUP(galdeto.asign.client.databaseroom.FileUploadGroup).\n"
                  + " Expected:\n" + _infoFILE_UPLOAD_GROUP + "\n"
                  + " Found:\n" + _existingFILE_UPLOAD_GROUP);
        }
        // Five entries for FILE_UPLOAD_GROUP_MEMBER, all nullable, with no foreign keys declared,
        // which matches the plain integer link columns in its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFILE_UPLOAD_GROUP_MEMBER = new HashMap<String, TableInfo.Column>(5);
        _columnsFILE_UPLOAD_GROUP_MEMBER.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILE_UPLOAD_GROUP_MEMBER.put("GROUP_ID", new TableInfo.Column("GROUP_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILE_UPLOAD_GROUP_MEMBER.put("POSITION", new TableInfo.Column("POSITION", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILE_UPLOAD_GROUP_MEMBER.put("PHOTO_ID", new TableInfo.Column("PHOTO_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFILE_UPLOAD_GROUP_MEMBER.put("PHOTO_ROIID", new TableInfo.Column("PHOTO_ROIID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFILE_UPLOAD_GROUP_MEMBER = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFILE_UPLOAD_GROUP_MEMBER = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFILE_UPLOAD_GROUP_MEMBER = new TableInfo("FILE_UPLOAD_GROUP_MEMBER", _columnsFILE_UPLOAD_GROUP_MEMBER, _foreignKeysFILE_UPLOAD_GROUP_MEMBER, _indicesFILE_UPLOAD_GROUP_MEMBER);
        final TableInfo _existingFILE_UPLOAD_GROUP_MEMBER = TableInfo.read(_db, "FILE_UPLOAD_GROUP_MEMBER");
        if (!_infoFILE_UPLOAD_GROUP_MEMBER.equals(_existingFILE_UPLOAD_GROUP_MEMBER)) {
          return new RoomOpenHelper.ValidationResult(false, "FILE_UPLOAD_GROUP_MEMBER(galdeto.asign.client.databaseroom.FileUploadGroupMember).\n"
                  + " Expected:\n" + _infoFILE_UPLOAD_GROUP_MEMBER + "\n"
                  + " Found:\n" + _existingFILE_UPLOAD_GROUP_MEMBER);
        }
        // Five entries for EMSYNC_JOB, every one of them nullable.
        final HashMap<String, TableInfo.Column> _columnsEMSYNC_JOB = new HashMap<String, TableInfo.Column>(5);
        _columnsEMSYNC_JOB.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEMSYNC_JOB.put("ENTITY_ID", new TableInfo.Column("ENTITY_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEMSYNC_JOB.put("SYNC_DATA_TYPE", new TableInfo.Column("SYNC_DATA_TYPE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEMSYNC_JOB.put("NOTIFY_USER", new TableInfo.Column("NOTIFY_USER", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEMSYNC_JOB.put("ENTITY_TYPE", new TableInfo.Column("ENTITY_TYPE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEMSYNC_JOB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEMSYNC_JOB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEMSYNC_JOB = new TableInfo("EMSYNC_JOB", _columnsEMSYNC_JOB, _foreignKeysEMSYNC_JOB, _indicesEMSYNC_JOB);
        final TableInfo _existingEMSYNC_JOB = TableInfo.read(_db, "EMSYNC_JOB");
        if (!_infoEMSYNC_JOB.equals(_existingEMSYNC_JOB)) {
          // The entity class in this message comes from the emsync subpackage, unlike the
          // upper-case tables before it.
          return new RoomOpenHelper.ValidationResult(false, "EMSYNC_JOB(galdeto.asign.client.databaseroom.emsync.EMSyncJob).\n"
                  + " Expected:\n" + _infoEMSYNC_JOB + "\n"
                  + " Found:\n" + _existingEMSYNC_JOB);
        }
        // Capacity 18 matches the Track columns, from _id through uploaded_time.
        final HashMap<String, TableInfo.Column> _columnsTrack = new HashMap<String, TableInfo.Column>(18);
        // _id passes notNull true because this CREATE statement declares it NOT NULL. In
        // NOTIFICATION the same key column passes false.
        _columnsTrack.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("track_name", new TableInfo.Column("track_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("start_date", new TableInfo.Column("start_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("distance_metres", new TableInfo.Column("distance_metres", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("max_speed", new TableInfo.Column("max_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("avg_speed", new TableInfo.Column("avg_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("ascent", new TableInfo.Column("ascent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("descent", new TableInfo.Column("descent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("max_altitude", new TableInfo.Column("max_altitude", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("min_altitude", new TableInfo.Column("min_altitude", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("comments", new TableInfo.Column("comments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("is_finished", new TableInfo.Column("is_finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("username", new TableInfo.Column("username", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("server_api_uid", new TableInfo.Column("server_api_uid", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("server_uri", new TableInfo.Column("server_uri", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        // uploaded_time is nullable with no default, so a row inserted without it holds null.
        _columnsTrack.put("uploaded_time", new TableInfo.Column("uploaded_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrack = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrack = new TableInfo("Track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
        final TableInfo _existingTrack = TableInfo.read(_db, "Track");
        if (!_infoTrack.equals(_existingTrack)) {
          return new RoomOpenHelper.ValidationResult(false, "Track(galdeto.asign.client.databaseroom.Track).\n"
                  + " Expected:\n" + _infoTrack + "\n"
                  + " Found:\n" + _existingTrack);
        }
        // Ten entries for TrackPoint, including the single defaulted column provider_text.
        final HashMap<String, TableInfo.Column> _columnsTrackPoint = new HashMap<String, TableInfo.Column>(10);
        _columnsTrackPoint.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // accuracy is INTEGER in TrackPoint but REAL in the observation tables, so point accuracy
        // is stored as a whole number.
        _columnsTrackPoint.put("accuracy", new TableInfo.Column("accuracy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackPoint.put("is_uploaded", new TableInfo.Column("is_uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull false with default 'GPS/NET'. An INSERT that omits provider_text stores
        // 'GPS/NET', while one that binds null explicitly stores null, because the column allows
        // it.
        _columnsTrackPoint.put("provider_text", new TableInfo.Column("provider_text", "TEXT", false, 0, "'GPS/NET'", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackPoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackPoint = new TableInfo("TrackPoint", _columnsTrackPoint, _foreignKeysTrackPoint, _indicesTrackPoint);
        final TableInfo _existingTrackPoint = TableInfo.read(_db, "TrackPoint");
        if (!_infoTrackPoint.equals(_existingTrackPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackPoint(galdeto.asign.client.databaseroom.TrackPoint).\n"
                  + " Expected:\n" + _infoTrackPoint + "\n"
                  + " Found:\n" + _existingTrackPoint);
        }
        // Thirteen entries for Roi. The three date columns and file_size are notNull.
        final HashMap<String, TableInfo.Column> _columnsRoi = new HashMap<String, TableInfo.Column>(13);
        _columnsRoi.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("observation_id", new TableInfo.Column("observation_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // server_roiid is NOT NULL with no default, so a row cannot be stored until some value is
        // known for it.
        _columnsRoi.put("server_roiid", new TableInfo.Column("server_roiid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("server_host", new TableInfo.Column("server_host", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("hash_md5", new TableInfo.Column("hash_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("original_request", new TableInfo.Column("original_request", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("extra_data_json", new TableInfo.Column("extra_data_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("request_date", new TableInfo.Column("request_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("send_start_date", new TableInfo.Column("send_start_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoi.put("send_finished_date", new TableInfo.Column("send_finished_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoi = new TableInfo("Roi", _columnsRoi, _foreignKeysRoi, _indicesRoi);
        final TableInfo _existingRoi = TableInfo.read(_db, "Roi");
        if (!_infoRoi.equals(_existingRoi)) {
          // The table is named Roi while the entity class is ROI, so both spellings appear in the
          // error text.
          return new RoomOpenHelper.ValidationResult(false, "Roi(galdeto.asign.client.databaseroom.ROI).\n"
                  + " Expected:\n" + _infoRoi + "\n"
                  + " Found:\n" + _existingRoi);
        }
        // Fourteen entries for Message. The position and the four date columns are notNull.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(14);
        _columnsMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("sender_name", new TableInfo.Column("sender_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("receiver_name", new TableInfo.Column("receiver_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // type is TEXT in Message but INTEGER in Roi and the observation tables, so the same
        // column name holds different kinds of values across tables.
        _columnsMessage.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date_sent", new TableInfo.Column("date_sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date_received", new TableInfo.Column("date_received", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date_seen", new TableInfo.Column("date_seen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("date_responded", new TableInfo.Column("date_responded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("message_hash", new TableInfo.Column("message_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("prev_message_hash", new TableInfo.Column("prev_message_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessage.put("next_message_hash", new TableInfo.Column("next_message_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("Message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final TableInfo _existingMessage = TableInfo.read(_db, "Message");
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "Message(galdeto.asign.client.databaseroom.Message).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // Ten entries for MissionStream. Only _id, server_id and was_updated are notNull.
        final HashMap<String, TableInfo.Column> _columnsMissionStream = new HashMap<String, TableInfo.Column>(10);
        _columnsMissionStream.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("observation_type", new TableInfo.Column("observation_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("downloaded_date", new TableInfo.Column("downloaded_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("preview_url", new TableInfo.Column("preview_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMissionStream.put("first_seen_date", new TableInfo.Column("first_seen_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // was_updated is NOT NULL with no default, so every insert must state it.
        _columnsMissionStream.put("was_updated", new TableInfo.Column("was_updated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMissionStream = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMissionStream = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMissionStream = new TableInfo("MissionStream", _columnsMissionStream, _foreignKeysMissionStream, _indicesMissionStream);
        final TableInfo _existingMissionStream = TableInfo.read(_db, "MissionStream");
        if (!_infoMissionStream.equals(_existingMissionStream)) {
          return new RoomOpenHelper.ValidationResult(false, "MissionStream(galdeto.asign.client.databaseroom.MissionStreamObservation).\n"
                  + " Expected:\n" + _infoMissionStream + "\n"
                  + " Found:\n" + _existingMissionStream);
        }
        // Twenty entries, the same set that every observation subtype table repeats.
        final HashMap<String, TableInfo.Column> _columnsObservation = new HashMap<String, TableInfo.Column>(20);
        _columnsObservation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ready_to_upload, is_deleted, is_deleted_on_server and is_uploading are the four NOT NULL
        // integer flags, alongside the four NOT NULL REAL position fields. Every date column is
        // nullable.
        _columnsObservation.put("ready_to_upload", new TableInfo.Column("ready_to_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("received_at_server_date", new TableInfo.Column("received_at_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("added_to_asign_date", new TableInfo.Column("added_to_asign_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("sent_to_server_date", new TableInfo.Column("sent_to_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("geo_loc_date", new TableInfo.Column("geo_loc_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("geo_provider", new TableInfo.Column("geo_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("server_uri", new TableInfo.Column("server_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("is_deleted_on_server", new TableInfo.Column("is_deleted_on_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsObservation.put("is_uploading", new TableInfo.Column("is_uploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysObservation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesObservation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoObservation = new TableInfo("Observation", _columnsObservation, _foreignKeysObservation, _indicesObservation);
        final TableInfo _existingObservation = TableInfo.read(_db, "Observation");
        if (!_infoObservation.equals(_existingObservation)) {
          return new RoomOpenHelper.ValidationResult(false, "Observation(galdeto.asign.client.databaseroom.observation.Observation).\n"
                  + " Expected:\n" + _infoObservation + "\n"
                  + " Found:\n" + _existingObservation);
        }
        // Capacity 36 is sixteen photo columns plus the twenty shared observation columns.
        final HashMap<String, TableInfo.Column> _columnsPhotoObservation = new HashMap<String, TableInfo.Column>(36);
        _columnsPhotoObservation.put("gr4_server_id", new TableInfo.Column("gr4_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("preview_id", new TableInfo.Column("preview_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("original_file_size", new TableInfo.Column("original_file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("direction", new TableInfo.Column("direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("camera_make", new TableInfo.Column("camera_make", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("camera_model", new TableInfo.Column("camera_model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("encoding_type", new TableInfo.Column("encoding_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("original_location_json", new TableInfo.Column("original_location_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("voice_caption_file", new TableInfo.Column("voice_caption_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("is_imported", new TableInfo.Column("is_imported", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("xmp_json", new TableInfo.Column("xmp_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // _id follows the sixteen photo columns in both the CREATE statement and this map. Map
        // order plays no part in equality because columns are matched by name. Position 1 still
        // marks _id as the sole primary-key column.
        _columnsPhotoObservation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("ready_to_upload", new TableInfo.Column("ready_to_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("received_at_server_date", new TableInfo.Column("received_at_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("added_to_asign_date", new TableInfo.Column("added_to_asign_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("sent_to_server_date", new TableInfo.Column("sent_to_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("geo_loc_date", new TableInfo.Column("geo_loc_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("geo_provider", new TableInfo.Column("geo_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("server_uri", new TableInfo.Column("server_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("is_deleted_on_server", new TableInfo.Column("is_deleted_on_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoObservation.put("is_uploading", new TableInfo.Column("is_uploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoObservation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoObservation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoObservation = new TableInfo("PhotoObservation", _columnsPhotoObservation, _foreignKeysPhotoObservation, _indicesPhotoObservation);
        final TableInfo _existingPhotoObservation = TableInfo.read(_db, "PhotoObservation");
        if (!_infoPhotoObservation.equals(_existingPhotoObservation)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoObservation(galdeto.asign.client.databaseroom.observation.PhotoObservation).\n"
                  + " Expected:\n" + _infoPhotoObservation + "\n"
                  + " Found:\n" + _existingPhotoObservation);
        }
        // Seven entries for PhotoPreview. Only file_path and data_hash are nullable.
        final HashMap<String, TableInfo.Column> _columnsPhotoPreview = new HashMap<String, TableInfo.Column>(7);
        _columnsPhotoPreview.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPreview.put("gr4_server_id", new TableInfo.Column("gr4_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPreview.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPreview.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPreview.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPreview.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhotoPreview.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotoPreview = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotoPreview = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotoPreview = new TableInfo("PhotoPreview", _columnsPhotoPreview, _foreignKeysPhotoPreview, _indicesPhotoPreview);
        final TableInfo _existingPhotoPreview = TableInfo.read(_db, "PhotoPreview");
        if (!_infoPhotoPreview.equals(_existingPhotoPreview)) {
          return new RoomOpenHelper.ValidationResult(false, "PhotoPreview(galdeto.asign.client.databaseroom.observation.PhotoPreview).\n"
                  + " Expected:\n" + _infoPhotoPreview + "\n"
                  + " Found:\n" + _existingPhotoPreview);
        }
        // Capacity 28 is eight report columns plus the twenty shared ones.
        final HashMap<String, TableInfo.Column> _columnsReportObservation = new HashMap<String, TableInfo.Column>(28);
        _columnsReportObservation.put("form_id", new TableInfo.Column("form_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("answer_id", new TableInfo.Column("answer_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("answer_json", new TableInfo.Column("answer_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("form_name", new TableInfo.Column("form_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("metadata_json", new TableInfo.Column("metadata_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("is_collaborative", new TableInfo.Column("is_collaborative", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("collaborative_id", new TableInfo.Column("collaborative_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("report_upload_time", new TableInfo.Column("report_upload_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("ready_to_upload", new TableInfo.Column("ready_to_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("received_at_server_date", new TableInfo.Column("received_at_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("added_to_asign_date", new TableInfo.Column("added_to_asign_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("sent_to_server_date", new TableInfo.Column("sent_to_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("geo_loc_date", new TableInfo.Column("geo_loc_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("geo_provider", new TableInfo.Column("geo_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("server_uri", new TableInfo.Column("server_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("is_deleted_on_server", new TableInfo.Column("is_deleted_on_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReportObservation.put("is_uploading", new TableInfo.Column("is_uploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReportObservation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReportObservation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReportObservation = new TableInfo("ReportObservation", _columnsReportObservation, _foreignKeysReportObservation, _indicesReportObservation);
        final TableInfo _existingReportObservation = TableInfo.read(_db, "ReportObservation");
        if (!_infoReportObservation.equals(_existingReportObservation)) {
          return new RoomOpenHelper.ValidationResult(false, "ReportObservation(galdeto.asign.client.databaseroom.observation.ReportObservation).\n"
                  + " Expected:\n" + _infoReportObservation + "\n"
                  + " Found:\n" + _existingReportObservation);
        }
        // Capacity 21 is body_text plus the twenty shared observation columns.
        final HashMap<String, TableInfo.Column> _columnsTextObservation = new HashMap<String, TableInfo.Column>(21);
        _columnsTextObservation.put("body_text", new TableInfo.Column("body_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("ready_to_upload", new TableInfo.Column("ready_to_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("received_at_server_date", new TableInfo.Column("received_at_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("added_to_asign_date", new TableInfo.Column("added_to_asign_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("sent_to_server_date", new TableInfo.Column("sent_to_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("geo_loc_date", new TableInfo.Column("geo_loc_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("geo_provider", new TableInfo.Column("geo_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("server_uri", new TableInfo.Column("server_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("is_deleted_on_server", new TableInfo.Column("is_deleted_on_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextObservation.put("is_uploading", new TableInfo.Column("is_uploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTextObservation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTextObservation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTextObservation = new TableInfo("TextObservation", _columnsTextObservation, _foreignKeysTextObservation, _indicesTextObservation);
        final TableInfo _existingTextObservation = TableInfo.read(_db, "TextObservation");
        if (!_infoTextObservation.equals(_existingTextObservation)) {
          return new RoomOpenHelper.ValidationResult(false, "TextObservation(galdeto.asign.client.databaseroom.observation.TextObservation).\n"
                  + " Expected:\n" + _infoTextObservation + "\n"
                  + " Found:\n" + _existingTextObservation);
        }
        // Capacity 38 is eighteen video columns plus the twenty shared ones.
        final HashMap<String, TableInfo.Column> _columnsVideoObservation = new HashMap<String, TableInfo.Column>(38);
        _columnsVideoObservation.put("gr4_server_id", new TableInfo.Column("gr4_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("storyboard_id", new TableInfo.Column("storyboard_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("original_file_size", new TableInfo.Column("original_file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fps is REAL and NOT NULL, the only floating-point value among the video-specific
        // columns.
        _columnsVideoObservation.put("fps", new TableInfo.Column("fps", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("frame_count", new TableInfo.Column("frame_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("thumbnail_file", new TableInfo.Column("thumbnail_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("direction", new TableInfo.Column("direction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("original_location_json", new TableInfo.Column("original_location_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("voice_caption_file", new TableInfo.Column("voice_caption_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("is_imported", new TableInfo.Column("is_imported", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("xmp_json", new TableInfo.Column("xmp_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("ready_to_upload", new TableInfo.Column("ready_to_upload", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("received_at_server_date", new TableInfo.Column("received_at_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("added_to_asign_date", new TableInfo.Column("added_to_asign_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("sent_to_server_date", new TableInfo.Column("sent_to_server_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("geo_loc_date", new TableInfo.Column("geo_loc_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("geo_provider", new TableInfo.Column("geo_provider", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("signature", new TableInfo.Column("signature", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("server_uri", new TableInfo.Column("server_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("is_deleted_on_server", new TableInfo.Column("is_deleted_on_server", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoObservation.put("is_uploading", new TableInfo.Column("is_uploading", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoObservation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoObservation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoObservation = new TableInfo("VideoObservation", _columnsVideoObservation, _foreignKeysVideoObservation, _indicesVideoObservation);
        final TableInfo _existingVideoObservation = TableInfo.read(_db, "VideoObservation");
        if (!_infoVideoObservation.equals(_existingVideoObservation)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoObservation(galdeto.asign.client.databaseroom.observation.VideoObservation).\n"
                  + " Expected:\n" + _infoVideoObservation + "\n"
                  + " Found:\n" + _existingVideoObservation);
        }
        // Eleven entries for VideoStoryboard. All except filename, data_hash and encoding_type are
        // notNull.
        final HashMap<String, TableInfo.Column> _columnsVideoStoryboard = new HashMap<String, TableInfo.Column>(11);
        _columnsVideoStoryboard.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("gr4_server_id", new TableInfo.Column("gr4_server_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("data_hash", new TableInfo.Column("data_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("size_bytes", new TableInfo.Column("size_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("encoding_type", new TableInfo.Column("encoding_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("row_count", new TableInfo.Column("row_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("column_count", new TableInfo.Column("column_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVideoStoryboard.put("padding_pixels", new TableInfo.Column("padding_pixels", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoStoryboard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoStoryboard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoStoryboard = new TableInfo("VideoStoryboard", _columnsVideoStoryboard, _foreignKeysVideoStoryboard, _indicesVideoStoryboard);
        final TableInfo _existingVideoStoryboard = TableInfo.read(_db, "VideoStoryboard");
        if (!_infoVideoStoryboard.equals(_existingVideoStoryboard)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoStoryboard(galdeto.asign.client.databaseroom.observation.VideoStoryboard).\n"
                  + " Expected:\n" + _infoVideoStoryboard + "\n"
                  + " Found:\n" + _existingVideoStoryboard);
        }
        // Five entries for Collection.
        final HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsCollection.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollection.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollection.put("created_date", new TableInfo.Column("created_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // username and server_uri are notNull with default '', matching DEFAULT '' in the CREATE
        // statement. The observation columns with the same names carry no default.
        _columnsCollection.put("username", new TableInfo.Column("username", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        _columnsCollection.put("server_uri", new TableInfo.Column("server_uri", "TEXT", true, 0, "''", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollection = new TableInfo("Collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final TableInfo _existingCollection = TableInfo.read(_db, "Collection");
        if (!_infoCollection.equals(_existingCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "Collection(galdeto.asign.client.databaseroom.collection.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
        // Four entries for CollectionRelationship, every one of them notNull.
        final HashMap<String, TableInfo.Column> _columnsCollectionRelationship = new HashMap<String, TableInfo.Column>(4);
        _columnsCollectionRelationship.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionRelationship.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionRelationship.put("observation_id", new TableInfo.Column("observation_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCollectionRelationship.put("observation_type", new TableInfo.Column("observation_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionRelationship = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectionRelationship = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectionRelationship = new TableInfo("CollectionRelationship", _columnsCollectionRelationship, _foreignKeysCollectionRelationship, _indicesCollectionRelationship);
        final TableInfo _existingCollectionRelationship = TableInfo.read(_db, "CollectionRelationship");
        if (!_infoCollectionRelationship.equals(_existingCollectionRelationship)) {
          return new RoomOpenHelper.ValidationResult(false, "CollectionRelationship(galdeto.asign.client.databaseroom.collection.CollectionRelationship).\n"
                  + " Expected:\n" + _infoCollectionRelationship + "\n"
                  + " Found:\n" + _existingCollectionRelationship);
        }
        // Eight entries for GlobalToast. Only _id, latitude and longitude are notNull.
        final HashMap<String, TableInfo.Column> _columnsGlobalToast = new HashMap<String, TableInfo.Column>(8);
        _columnsGlobalToast.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("colour_hex", new TableInfo.Column("colour_hex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalToast.put("server_uri", new TableInfo.Column("server_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGlobalToast = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGlobalToast = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGlobalToast = new TableInfo("GlobalToast", _columnsGlobalToast, _foreignKeysGlobalToast, _indicesGlobalToast);
        final TableInfo _existingGlobalToast = TableInfo.read(_db, "GlobalToast");
        if (!_infoGlobalToast.equals(_existingGlobalToast)) {
          return new RoomOpenHelper.ValidationResult(false, "GlobalToast(galdeto.asign.client.databaseroom.GlobalToast).\n"
                  + " Expected:\n" + _infoGlobalToast + "\n"
                  + " Found:\n" + _existingGlobalToast);
        }
        // Reached only when all twenty-one tables compared equal. The null message goes unused
        // because RoomOpenHelper reads the message only for a failed result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Nothing needs rebuilding after migrations: the tracker maps show no FTS tables and no
      // views whose triggers or definitions would need restoring.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "bcf7096d54c5403f8d257c04bab35135", "4edeb1dd9cbca033b15c5248c6c7f385");
    // The name comes from the database builder. A null name gives an in-memory database, and any
    // other name is a file in the app's database directory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so even a custom factory receives this
    // same callback and runs the same creation, migration and validation steps.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the twenty-one observed tables in the same order as createAllTables. A table missing
  // from this list would never notify observing queries of changes to it. The two empty maps mean
  // there are no FTS shadow tables and no views whose changes need mapping onto base tables.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NOTIFICATION","LOGIN_ENTRY","FORM_MODEL","FILE_UPLOAD_GROUP","FILE_UPLOAD_GROUP_MEMBER","EMSYNC_JOB","Track","TrackPoint","Roi","Message","MissionStream","Observation","PhotoObservation","PhotoPreview","ReportObservation","TextObservation","VideoObservation","VideoStoryboard","Collection","CollectionRelationship","GlobalToast");
  }

  // Deletes every row from the twenty-one entity tables in one transaction. The tables themselves
  // and room_master_table stay. It then checkpoints the write-ahead log and compacts the file.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because emptying every table and vacuuming can block for a long time.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not already open, which can run the
    // creation, migration and validation callbacks first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's own beginTransaction is used, not the connection's. This syncs the invalidation
      // tracker before the deletes, and the matching endTransaction lets observers learn of the
      // cleared tables.
      super.beginTransaction();
      // DELETE without WHERE empties the table but keeps its sqlite_sequence entry, so
      // AUTOINCREMENT ids do not restart. If NOTIFICATION had reached _id 57, the first insert
      // after clearing gets 58.
      _db.execSQL("DELETE FROM `NOTIFICATION`");
      _db.execSQL("DELETE FROM `LOGIN_ENTRY`");
      _db.execSQL("DELETE FROM `FORM_MODEL`");
      _db.execSQL("DELETE FROM `FILE_UPLOAD_GROUP`");
      _db.execSQL("DELETE FROM `FILE_UPLOAD_GROUP_MEMBER`");
      _db.execSQL("DELETE FROM `EMSYNC_JOB`");
      _db.execSQL("DELETE FROM `Track`");
      _db.execSQL("DELETE FROM `TrackPoint`");
      _db.execSQL("DELETE FROM `Roi`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `MissionStream`");
      _db.execSQL("DELETE FROM `Observation`");
      _db.execSQL("DELETE FROM `PhotoObservation`");
      _db.execSQL("DELETE FROM `PhotoPreview`");
      _db.execSQL("DELETE FROM `ReportObservation`");
      _db.execSQL("DELETE FROM `TextObservation`");
      _db.execSQL("DELETE FROM `VideoObservation`");
      _db.execSQL("DELETE FROM `VideoStoryboard`");
      _db.execSQL("DELETE FROM `Collection`");
      _db.execSQL("DELETE FROM `CollectionRelationship`");
      _db.execSQL("DELETE FROM `GlobalToast`");
      // Without this call, endTransaction rolls back. A failure in any DELETE therefore leaves
      // every table as it was, so the clearing is all or nothing.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, even when a DELETE threw, so the connection does not stay inside the
      // transaction. Any exception from the try block continues to the caller after these cleanup
      // steps.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open. If a caller wraps clearAllTables in its own transaction, the rows are deleted
      // but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the twenty DAO interfaces to the converter classes its implementation reports
  // needing. When the database is initialised, Room checks this map against the converters
  // supplied to the builder and fails if one is missing.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LoginEntryDao.class, LoginEntryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormModelDao.class, FormModelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileUploadGroupDao.class, FileUploadGroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EMSyncJobDao.class, EMSyncJobDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FileUploadGroupMemberDao.class, FileUploadGroupMemberDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackPointDao.class, TrackPointDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrackDao.class, TrackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ObservationDao.class, ObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhotoObservationDao.class, PhotoObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PhotoPreviewDao.class, PhotoPreviewDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TextObservationDao.class, TextObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoObservationDao.class, VideoObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VideoStoryboardDao.class, VideoStoryboardDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportObservationDao.class, ReportObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ROIDao.class, ROIDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MissionStreamDao.class, MissionStreamDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CollectionDao.class, CollectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GlobalToastDao.class, GlobalToastDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set, so the builder needs no auto-migration spec instances.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No auto migrations are declared. Moving between schema versions therefore depends on
  // migrations added to the builder, or on destructive recreation through dropAllTables and
  // createAllTables when the builder allows it. Arrays.asList with no arguments returns an empty
  // list.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // Double-checked lazy creation. The unsynchronised read returns the cached DAO cheaply once it
  // exists. Otherwise the method takes the lock on this database and rechecks the field, so two
  // threads racing on first use still end up sharing one instance. Each DAO receives this database
  // to run its queries against.
  @Override
  public NotificationDao notificationDao() {
    // This lock-free read can be relied on because the field is volatile: a non-null value only
    // becomes visible after construction has finished.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        // Recheck inside the lock, because another thread may have built the DAO between the first
        // read and acquiring the lock.
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        // Returning inside the block means the value read is the one this lock guarded.
        return _notificationDao;
      }
    }
  }

  // Same lazy pattern as notificationDao, backed by _loginEntryDao.
  @Override
  public LoginEntryDao loginEntryDao() {
    if (_loginEntryDao != null) {
      return _loginEntryDao;
    } else {
      synchronized(this) {
        if(_loginEntryDao == null) {
          _loginEntryDao = new LoginEntryDao_Impl(this);
        }
        return _loginEntryDao;
      }
    }
  }

  // Every accessor locks on this same database object. First-time creation of different DAOs is
  // therefore serialised, and any other code that synchronises on the database instance competes
  // for this lock.
  @Override
  public FormModelDao formModelDao() {
    if (_formModelDao != null) {
      return _formModelDao;
    } else {
      synchronized(this) {
        if(_formModelDao == null) {
          _formModelDao = new FormModelDao_Impl(this);
        }
        return _formModelDao;
      }
    }
  }

  // Same lazy pattern, backed by _fileUploadGroupDao.
  @Override
  public FileUploadGroupDao fileUploadGroupDao() {
    if (_fileUploadGroupDao != null) {
      return _fileUploadGroupDao;
    } else {
      synchronized(this) {
        if(_fileUploadGroupDao == null) {
          _fileUploadGroupDao = new FileUploadGroupDao_Impl(this);
        }
        return _fileUploadGroupDao;
      }
    }
  }

  // The accessor is spelled emSyncJobDao, while its field is _eMSyncJobDao and the implementation
  // is EMSyncJobDao_Impl from the emsync subpackage.
  @Override
  public EMSyncJobDao emSyncJobDao() {
    if (_eMSyncJobDao != null) {
      return _eMSyncJobDao;
    } else {
      synchronized(this) {
        if(_eMSyncJobDao == null) {
          _eMSyncJobDao = new EMSyncJobDao_Impl(this);
        }
        return _eMSyncJobDao;
      }
    }
  }

  // Same lazy pattern, backed by _fileUploadGroupMemberDao.
  @Override
  public FileUploadGroupMemberDao fileUploadGroupMemberDao() {
    if (_fileUploadGroupMemberDao != null) {
      return _fileUploadGroupMemberDao;
    } else {
      synchronized(this) {
        if(_fileUploadGroupMemberDao == null) {
          _fileUploadGroupMemberDao = new FileUploadGroupMemberDao_Impl(this);
        }
        return _fileUploadGroupMemberDao;
      }
    }
  }

  // Same lazy pattern, backed by _trackPointDao.
  @Override
  public TrackPointDao trackPointDao() {
    if (_trackPointDao != null) {
      return _trackPointDao;
    } else {
      synchronized(this) {
        if(_trackPointDao == null) {
          _trackPointDao = new TrackPointDao_Impl(this);
        }
        return _trackPointDao;
      }
    }
  }

  // Same lazy pattern, backed by _trackDao.
  @Override
  public TrackDao trackDao() {
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if(_trackDao == null) {
          _trackDao = new TrackDao_Impl(this);
        }
        return _trackDao;
      }
    }
  }

  // First of the observation-subpackage accessors. It builds ObservationDao_Impl at most once
  // under the shared lock.
  @Override
  public ObservationDao observationDao() {
    if (_observationDao != null) {
      return _observationDao;
    } else {
      synchronized(this) {
        if(_observationDao == null) {
          _observationDao = new ObservationDao_Impl(this);
        }
        return _observationDao;
      }
    }
  }

  // Same lazy pattern, backed by _photoObservationDao.
  @Override
  public PhotoObservationDao photoObservationDao() {
    if (_photoObservationDao != null) {
      return _photoObservationDao;
    } else {
      synchronized(this) {
        if(_photoObservationDao == null) {
          _photoObservationDao = new PhotoObservationDao_Impl(this);
        }
        return _photoObservationDao;
      }
    }
  }

  // Same lazy pattern, backed by _photoPreviewDao.
  @Override
  public PhotoPreviewDao photoPreviewDao() {
    if (_photoPreviewDao != null) {
      return _photoPreviewDao;
    } else {
      synchronized(this) {
        if(_photoPreviewDao == null) {
          _photoPreviewDao = new PhotoPreviewDao_Impl(this);
        }
        return _photoPreviewDao;
      }
    }
  }

  // Same lazy pattern, backed by _textObservationDao.
  @Override
  public TextObservationDao textObservationDao() {
    if (_textObservationDao != null) {
      return _textObservationDao;
    } else {
      synchronized(this) {
        if(_textObservationDao == null) {
          _textObservationDao = new TextObservationDao_Impl(this);
        }
        return _textObservationDao;
      }
    }
  }

  // Same lazy pattern, backed by _videoObservationDao.
  @Override
  public VideoObservationDao videoObservationDao() {
    if (_videoObservationDao != null) {
      return _videoObservationDao;
    } else {
      synchronized(this) {
        if(_videoObservationDao == null) {
          _videoObservationDao = new VideoObservationDao_Impl(this);
        }
        return _videoObservationDao;
      }
    }
  }

  // Same lazy pattern, backed by _videoStoryboardDao.
  @Override
  public VideoStoryboardDao videoStoryboardDao() {
    if (_videoStoryboardDao != null) {
      return _videoStoryboardDao;
    } else {
      synchronized(this) {
        if(_videoStoryboardDao == null) {
          _videoStoryboardDao = new VideoStoryboardDao_Impl(this);
        }
        return _videoStoryboardDao;
      }
    }
  }

  // Same lazy pattern, backed by _reportObservationDao.
  @Override
  public ReportObservationDao reportObservationDao() {
    if (_reportObservationDao != null) {
      return _reportObservationDao;
    } else {
      synchronized(this) {
        if(_reportObservationDao == null) {
          _reportObservationDao = new ReportObservationDao_Impl(this);
        }
        return _reportObservationDao;
      }
    }
  }

  // Returns ROIDao through the field _rOIDao. ROIDao and ROIDao_Impl resolve without imports, so
  // they belong to this package.
  @Override
  public ROIDao roiDao() {
    if (_rOIDao != null) {
      return _rOIDao;
    } else {
      synchronized(this) {
        if(_rOIDao == null) {
          _rOIDao = new ROIDao_Impl(this);
        }
        return _rOIDao;
      }
    }
  }

  // Same lazy pattern, backed by _messageDao.
  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  // Same lazy pattern, backed by _missionStreamDao.
  @Override
  public MissionStreamDao missionStreamDao() {
    if (_missionStreamDao != null) {
      return _missionStreamDao;
    } else {
      synchronized(this) {
        if(_missionStreamDao == null) {
          _missionStreamDao = new MissionStreamDao_Impl(this);
        }
        return _missionStreamDao;
      }
    }
  }

  // Builds CollectionDao_Impl from the collection subpackage at most once, under the shared lock.
  @Override
  public CollectionDao collectionDao() {
    if (_collectionDao != null) {
      return _collectionDao;
    } else {
      synchronized(this) {
        if(_collectionDao == null) {
          _collectionDao = new CollectionDao_Impl(this);
        }
        return _collectionDao;
      }
    }
  }

  // The only accessor whose name does not follow its DAO type: toastDao returns GlobalToastDao,
  // cached in _globalToastDao.
  @Override
  public GlobalToastDao toastDao() {
    if (_globalToastDao != null) {
      return _globalToastDao;
    } else {
      synchronized(this) {
        if(_globalToastDao == null) {
          _globalToastDao = new GlobalToastDao_Impl(this);
        }
        return _globalToastDao;
      }
    }
  }
}
