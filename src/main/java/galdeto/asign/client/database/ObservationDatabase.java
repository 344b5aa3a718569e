/*
 * Persists observation entities of several media types in the SQLite table observations and
 * rebuilds them from query rows. toContentValues flattens an entity into column values and
 * extractEntity does the reverse, picking the concrete subclass from the stored type integer;
 * store and every lookup and list query go through these two. Every database access runs inside a
 * lock on the mFactory field inherited from BaseDatabase, and the instance itself is reached only
 * through initForMigration. Most queries build a selection string, pass it through
 * appendFilterToWhereClause with the caller's filter, and optionally drop rows whose deleted value
 * is above zero.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.entity.Property;
import galdeto.asign.client.entity.variants.AudioEntityLEGACY;
import galdeto.asign.client.entity.variants.FormEntityLEGACY;
import galdeto.asign.client.entity.variants.PhotoEntityLEGACY;
import galdeto.asign.client.entity.variants.TextEntityLEGACY;
import galdeto.asign.client.entity.variants.VideoEntityLEGACY;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ObservationDatabase extends BaseDatabase {

    private static final String TAG = "ObservationDB";

    /**
     * Kept in a static field so that later initForMigration calls return this same object.
     */
    private static ObservationDatabase mInstance;
    /**
     * Private so that instances come only from initForMigration; the factory is obtained from the
     * given context, and the context is kept for the broadcast that store sends.
     */
    private ObservationDatabase(Context context) {
        super();
        this.mFactory = DatabaseFactory.getInstance(context);
        this.mContext = context;
    }
    /** Used for db migration; creates the shared instance on the first call with a non-null context.
     */
    public static ObservationDatabase initForMigration(Context context) {
        // The first call with a non-null context creates the instance; later calls return it and
        // ignore their argument, even when it is a different context.
        if (mInstance == null && context != null) {
            mInstance = new ObservationDatabase(context);
        }
        // A null context before any instance exists leaves mInstance null; the error is logged and
        // null is returned, so callers must check the result.
        if (mInstance == null) {
            Timber.e("--> ObservationDatabase instance null, can't be used!");
        }
        return mInstance;
    }

    /**
     * Column names for the observations table; CREATE_SQL, toContentValues and extractEntity all
     * build on them, so renaming one here changes the schema and both mapping directions together.
     */
    public static class Columns {
        public static final String ID = "_id";
        public static final String HASH = "hash";
        public static final String TYPE = "type";
        public static final String CREATED = "created";
        public static final String FILE_NAME = "filename";
        public static final String FILE_SIZE = "filesize";
        public static final String PROPERTIES = "properties";
        public static final String READY_TO_UPLOAD = "readyToUpload";
        public static final String UPLOADED = "uploaded";

        public static final String ADDED_TO_ASIGN_DATE = "addedToAsignDate";
        public static final String SENT_TO_SERVER_DATE = "sentToServerDate";
        public static final String GEO_LOCATION_DATE = "geoLocationDate";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ACCURACY = "accuracy";
        public static final String ALTITUDE = "altitude";
        public static final String PROVIDER = "locationProvider";

        public static final String SIGNATURE = "signature";

        public static final String USERNAME = "username";
        public static final String SERVERURI = "serverURI";
        public static final String DELETED = "deleted";

        public static final String SERVER_UID = "serverOriginalUID";

        public static final String IS_UPLOADING_NOW = "is_uploading_now";

        /**
         * Positions follow the column order in CREATE_SQL, which is the order a query with null
         * columns returns; findAllHashValues reads the hash by INDEX_HASH, so adding a column
         * before hash would shift these values.
         */
        public static final int INDEX_ID = 0;
        public static final int INDEX_HASH = 1;
        public static final int INDEX_TYPE = 2;
        public static final int INDEX_CREATED = 3;
        public static final int INDEX_FILE_NAME = 4;
        public static final int INDEX_FILE_SIZE = 5;
        public static final int INDEX_PROPERTIES = 6;
    }

    /**
     * Boolean flags are kept as INTEGER 0 or 1 and dates as integers defaulting to 0. Signature,
     * username and server URI are NOT NULL with an empty default, which is why toContentValues
     * turns a null username or server URI into an empty string. Rows inserted without a server UID
     * get -1.
     */
    protected static final String CREATE_SQL = "create table " + "observations" + "("
            + Columns.ID + " integer primary key autoincrement,"
            + Columns.HASH + " text not null,"
            + Columns.TYPE + " integer not null,"
            + Columns.CREATED + " integer not null,"
            + Columns.FILE_NAME + " text not null,"
            + Columns.FILE_SIZE + " integer not null,"
            + Columns.PROPERTIES + " text,"
            + Columns.READY_TO_UPLOAD + " INTEGER NOT NULL DEFAULT 0," // Boolean field
            + Columns.UPLOADED + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.ADDED_TO_ASIGN_DATE + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.SENT_TO_SERVER_DATE + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.GEO_LOCATION_DATE + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.LATITUDE + " REAL,"
            + Columns.LONGITUDE + " REAL,"
            + Columns.ACCURACY + " REAL,"
            + Columns.ALTITUDE + " REAL,"
            + Columns.PROVIDER + " TEXT,"
            + Columns.SIGNATURE + " TEXT NOT NULL DEFAULT '',"
            + Columns.USERNAME + " TEXT NOT NULL DEFAULT '',"
            + Columns.SERVERURI + " TEXT NOT NULL DEFAULT '',"
            + Columns.DELETED + " INTEGER NOT NULL DEFAULT 0 ,"
            + Columns.SERVER_UID + " INTEGER NOT NULL DEFAULT -1 ,"
            + Columns.IS_UPLOADING_NOW + " INTEGER NOT NULL DEFAULT 0 " // boolean 1 true, 0 false
            + ");";

    /**
     * Action of the local broadcast that store sends after an insert; an update sends nothing.
     */
    public static final String kObservationDatabaseHasNewEntry = "kObservationDatabaseHasNewEntry";

    /**
     * Tells the base class which column of this table holds the username; serverURIColumnName
     * below does the same for the server URI.
     */
    @Override
    protected String usernameColumnName() {
        return Columns.USERNAME;
    }
    @Override
    protected String serverURIColumnName() {
        return Columns.SERVERURI;
    }

    /**
     * Inserts the entity when it has no id yet and otherwise updates the row with its id,
     * returning the id either way. After an insert the new row id is written back into the entity,
     * so a second store call on the same object updates instead of inserting again;
     * SQLiteDatabase.insert returns -1 on failure, and that value is what gets set.
     */
    public long store(Entity_LEGACY entity) {
        // A form entity with an empty form ID is rejected with an exception before anything is
        // written.
        if (entity instanceof FormEntityLEGACY && ((FormEntityLEGACY) entity).getFormID().isEmpty()) {
            throw new RuntimeException("Form ID is null for this entity. Fix");
        }
        boolean wasInserted = false;
        synchronized (mFactory) {
            ContentValues contentValues = toContentValues(entity);

            SQLiteDatabase db = mFactory.getWritableDatabase();
            if (entity.hasId()) {
                db.update("observations", contentValues, Columns.ID + "=" + String.valueOf(entity.getId()), null);
            } else {
                wasInserted = true;
                long id = db.insert("observations", null, contentValues);
                entity.setId(id);
            }
        }
        // Only inserts are announced; the intent is sent after leaving the synchronized block and
        // carries no extras, so receivers must query for the new row themselves.
        if (wasInserted) {
            // Notify listeners that a new observation was added
            Intent intent = new Intent(kObservationDatabaseHasNewEntry);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        return entity.getId();
    }

    /**
     * Deletes the row whose id matches the entity; the entity object itself is left unchanged and
     * keeps its id.
     */
    public void remove(Entity_LEGACY entity) {
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getWritableDatabase();
            db.delete("observations", Columns.ID + "=" + String.valueOf(entity.getId()), null);
        }

    }

    /**
     * Empties the observations, observation_sets and observation_sets_observations tables but
     * keeps the tables themselves. Because observations and observation_sets declare AUTOINCREMENT
     * ids, SQLite does not hand out the deleted ids again.
     */
    public void clearAllEntityTables() {
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getWritableDatabase();
            db.delete("observations", null, null);
            db.delete("observation_sets", null, null);
            db.delete("observation_sets_observations", null, null);
        }
    }


    //
    // Lookup by ID from server
    //
    public long findIDByServerOriginalUID(long serverOriginalUID, Entity_LEGACY.Type eType, FilterCriteria eFilter, boolean includeDeleted) {
        // Returns only the local _id of the newest matching row, ordered by created, or -1 when no
        // row of that type has this server UID; the type test keeps equal server UIDs of different
        // entity types apart.
        long nResult = -1; // default
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = Columns.SERVER_UID + "=" + String.valueOf(serverOriginalUID) +
                    " AND " + Columns.TYPE + "=" + String.valueOf(eType.ordinal());

            selection = appendFilterToWhereClause(selection, eFilter);
            // Rows with a deleted value above zero are excluded unless asked for; SQLite matches
            // column names case-insensitively, so Deleted refers to the deleted column.
            if (!includeDeleted)
                selection = selection + " AND Deleted <= 0";
            String[] columns = { Columns.ID };
            Cursor cursor = db.query("observations", columns, selection, null, null, null, Columns.CREATED + " DESC");
            if (cursor.moveToFirst()) {
                nResult = cursor.getLong(cursor.getColumnIndex(Columns.ID));
            }
            cursor.close();
        }
        return nResult;
    }
    /**
     * Same selection and ordering as findIDByServerOriginalUID, but builds the full entity from
     * the newest match, or returns null when nothing matches.
     */
    public Entity_LEGACY findByServerOriginalUID(long request_uid, Entity_LEGACY.Type eType, FilterCriteria eFilter, boolean includeDeleted) {
        Entity_LEGACY result = null;
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = Columns.SERVER_UID + "=" + String.valueOf(request_uid) +
                    " AND " + Columns.TYPE + "=" + String.valueOf(eType.ordinal());
            selection = appendFilterToWhereClause(selection, eFilter);
            if (!includeDeleted)
                selection = selection + " AND Deleted <= 0";
            Cursor cursor = db.query("observations", null, selection, null, null, null, Columns.CREATED + " DESC");
            if (cursor.moveToFirst()) {
                result = extractEntity(cursor);
            }
            cursor.close();
        }
        return result;
    }



    /**
     * Looks up by local id; since _id is the primary key at most one row matches, and the filter
     * can still exclude it, giving null. Deleted rows are not excluded here.
     */
    public Entity_LEGACY findById(long id, FilterCriteria eFitler) {
        Entity_LEGACY result = null;
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = Columns.ID + "=" + String.valueOf(id);
            selection = appendFilterToWhereClause(selection, eFitler);
            Cursor cursor = db.query("observations", null, selection, null, null, null, Columns.CREATED + " DESC");
            if (cursor.moveToFirst()) {
                result = extractEntity(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * The hash is passed as a bound argument rather than spliced into the SQL text, so its
     * characters are matched literally. With several matches the first row returned is used, as no
     * order is given, and deleted rows are included.
     */
    public Entity_LEGACY findByHash(String hash, FilterCriteria eFilter) {
        Entity_LEGACY result = null;
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = Columns.HASH + "=?";
            selection = appendFilterToWhereClause(selection, eFilter);
            Cursor cursor = db.query("observations", null, selection, new String[]{hash}, null, null, null);
            if (cursor.moveToFirst()) {
                result = extractEntity(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Works like findByHash, matching the signature column through a bound argument and returning
     * the first row or null.
     */
    public Entity_LEGACY findBySignature(String signature, FilterCriteria eFilter) {
        Entity_LEGACY result = null;
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = Columns.SIGNATURE + "=?";
            selection = appendFilterToWhereClause(selection, eFilter);
            Cursor cursor = db.query("observations", null, selection, new String[]{signature}, null, null, null);
            if (cursor.moveToFirst()) {
                result = extractEntity(cursor);
            }
            cursor.close();
        }
        return result;
    }

    // findByTypeWhere
    public List<Entity_LEGACY> findByTypeWhere(Entity_LEGACY.Type eType, final String sAdditionalWhereClause, FilterCriteria eFilter, boolean includeDeleted) {
        // Collects every row of the given type, joined with AND to the caller's extra clause when
        // that is non-empty, newest addedToAsignDate first. The extra clause is inserted as raw
        // SQL text, so it must be a valid expression over these columns; for example PHOTO with
        // the clause uploaded > 0 selects type = PHOTO's ordinal AND uploaded > 0.
        List<Entity_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            String type_clause = Columns.TYPE + "=" + String.valueOf(eType.ordinal());
            String selection = type_clause + (sAdditionalWhereClause != null && sAdditionalWhereClause.length() > 0 ? " AND " + sAdditionalWhereClause : "");
            selection = appendFilterToWhereClause(selection, eFilter);
            if (!includeDeleted)
                selection = selection + " AND Deleted <= 0";
            SQLiteDatabase db = mFactory.getReadableDatabase();
            Cursor cursor = db.query("observations", null, selection, null, null, null, Columns.ADDED_TO_ASIGN_DATE + " DESC");
            while (cursor.moveToNext()) {
                Entity_LEGACY entity = extractEntity(cursor);
                results.add(entity);
            }
            cursor.close();
        }
        return results;
    }
    /**
     * BETWEEN is inclusive at both ends: with start 100 and end 200, rows added at 100, 150 and
     * 200 are all returned. The range tests addedToAsignDate, while results are ordered by
     * created, newest first.
     */
    public List<Entity_LEGACY> findByDateRange(long start_date, long end_date, FilterCriteria eFilter, boolean includeDeleted) {
        List<Entity_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            String selection = Columns.ADDED_TO_ASIGN_DATE + " BETWEEN " + String.valueOf(start_date) + " and " + String.valueOf(end_date);
            selection = appendFilterToWhereClause(selection, eFilter);
            if (!includeDeleted)
                selection = selection + " AND Deleted <= 0";
            SQLiteDatabase db = mFactory.getReadableDatabase();
            Cursor cursor = db.query("observations", null, selection, null, null, null, Columns.CREATED + " DESC");
            while (cursor.moveToNext()) {
                Entity_LEGACY entity = extractEntity(cursor);
                results.add(entity);
            }
            cursor.close();
        }
        return results;
    }

    // findAll
    public List<Entity_LEGACY> findAll(FilterCriteria eFitler, boolean includeDeleted) {
        List<Entity_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            // When deleted rows are included the selection starts empty and only the filter can
            // narrow it; results come back in no defined order.
            String selection = !includeDeleted ? "Deleted <= 0" : "";
            selection = appendFilterToWhereClause(selection, eFitler);
            Cursor cursor = db.query("observations", null, selection, null, null, null, null);
            while (cursor.moveToNext()) {
                Entity_LEGACY entity = extractEntity(cursor);
                results.add(entity);
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Returns the hash of every row the filter allows, deleted rows included, reading it by column
     * position rather than by name.
     */
    public List<String> findAllHashValues(FilterCriteria eFilter) {
        List<String> results = new ArrayList<>();
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = appendFilterToWhereClause("", eFilter);
            Cursor cursor = db.query("observations", null, selection, null, null, null, null);
            while (cursor.moveToNext()) {
                String hash = cursor.getString(Columns.INDEX_HASH);
                results.add(hash);
            }
            cursor.close();
        }
        return results;
    }
    public List<Entity_LEGACY> findAllObservationsToUpload(FilterCriteria eFitler, boolean includeDeleted) {
        // Selects rows marked ready whose uploaded time is still 0 or less. This clause carries
        // its own WHERE keyword because it is concatenated into a raw query string, unlike the
        // selections handed to query above.
        String where_clause = "WHERE readytoupload = 1 AND Uploaded <= 0";
        if (!includeDeleted)
            where_clause = where_clause + " AND Deleted <= 0";
        String query = "SELECT * FROM observations " + appendFilterToWhereClause(where_clause, eFitler);
        List<Entity_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                Entity_LEGACY entity = extractEntity(cursor);
                results.add(entity);
            }
            cursor.close();
        }
        return results;
    }
    public List<Entity_LEGACY> findAllObservationsToDelete(FilterCriteria eFitler) {
        String where_clause = Columns.DELETED + " != 0";
        // Returns every row flagged as deleted, whatever its upload state; there is no
        // includeDeleted switch here.
        String query = "SELECT * FROM observations " + appendFilterToWhereClause("WHERE " +  where_clause, eFitler);
        List<Entity_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                Entity_LEGACY entity = extractEntity(cursor);
                results.add(entity);
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Like findAllObservationsToUpload without the ready test: every row not yet uploaded, whether
     * marked ready or not.
     */
    public List<Entity_LEGACY> findAllUnsentObservations(FilterCriteria eFitler, boolean includeDeleted) {
        String where_clause = "WHERE Uploaded <= 0";
        if (!includeDeleted)
            where_clause = where_clause + " AND Deleted <= 0";
        String query = "SELECT * FROM observations " + appendFilterToWhereClause(where_clause, eFitler);
        List<Entity_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                Entity_LEGACY entity = extractEntity(cursor);
                results.add(entity);
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Maps each persisted field of the entity to its column; _id is included only when the entity
     * already has one, so on insert SQLite assigns it.
     */
    public static ContentValues toContentValues(Entity_LEGACY entity) {
        ContentValues cv = new ContentValues();
        if (entity.hasId()) {
            cv.put(Columns.ID, entity.getId());
        }
        cv.put(Columns.HASH, entity.getHash());
        // The type is stored as the enum ordinal, which the type queries above also compare
        // against, so reordering the Type constants would change what already stored integers
        // mean.
        cv.put(Columns.TYPE, entity.getType().ordinal());
        cv.put(Columns.CREATED, entity.getCreated());
        cv.put(Columns.FILE_NAME, entity.getFileName());
        cv.put(Columns.FILE_SIZE, entity.getFileSize());
        cv.put(Columns.PROPERTIES, Property.encodeProperties(entity.properties()));
        // SQLite stores the boolean values put here as 1 or 0, matching the == 1 tests in
        // extractEntity.
        cv.put(Columns.READY_TO_UPLOAD, entity.readyForUpload());
        cv.put(Columns.UPLOADED, entity.getUploadedTime());
        cv.put(Columns.ADDED_TO_ASIGN_DATE, entity.addedToAsignTime);
        cv.put(Columns.SENT_TO_SERVER_DATE, entity.beginSendToServerTime);
        cv.put(Columns.GEO_LOCATION_DATE, entity.geoLocationTime);
        // All five location columns come from the entity's Location; extractEntity rebuilds a
        // Location from the same columns.
        Location geolocation = entity.getLocation();
    cv.put(Columns.LATITUDE, geolocation.getLatitude());
    cv.put(Columns.LONGITUDE, geolocation.getLongitude());
    cv.put(Columns.ACCURACY, geolocation.getAccuracy());
    cv.put(Columns.ALTITUDE, geolocation.getAltitude());
    cv.put(Columns.PROVIDER, geolocation.getProvider());
        cv.put(Columns.SIGNATURE, entity.getSignature());

        cv.put(Columns.USERNAME, (entity.username == null ? "" : entity.username));
        cv.put(Columns.SERVERURI, (entity.serverURI == null ? "" : entity.serverURI));
        cv.put(Columns.DELETED, entity.isDeleted());

        cv.put(Columns.SERVER_UID, entity.serverOriginalUID);

        cv.put(Columns.IS_UPLOADING_NOW, entity.isUploadingNow());

        return cv;
    }

    /**
     * Rebuilds an entity from the cursor's current row; the caller positions the cursor and closes
     * it. Returns null, after logging, when the stored type has no matching subclass in the
     * switch.
     */
    public static Entity_LEGACY extractEntity(Cursor cr) {
        long entity_id = cr.getLong(cr.getColumnIndex(Columns.ID));
        String entity_hash = cr.getString(cr.getColumnIndex(Columns.HASH));
        // The type integer picks the subclass below; id, hash and created go into its constructor
        // and every other field is set afterwards.
        Entity_LEGACY.Type entity_type = Entity_LEGACY.Type.fromInt(cr.getInt(cr.getColumnIndex(Columns.TYPE)));
        long entity_created = cr.getLong(cr.getColumnIndex(Columns.CREATED));

        Entity_LEGACY entity = null;
        switch (entity_type) {
            case PHOTO:
                entity = new PhotoEntityLEGACY(entity_id, entity_hash, entity_created);
                break;
            case AUDIO:
                entity = new AudioEntityLEGACY(entity_id, entity_hash, entity_created);
                break;
            case VIDEO:
                entity = new VideoEntityLEGACY(entity_id, entity_hash, entity_created);
                break;
            case TEXT:
                entity = new TextEntityLEGACY(entity_id, entity_hash, entity_created);
                break;
            case FORMS:
                entity = new FormEntityLEGACY(entity_id, entity_hash, entity_created);
                break;
            default:
                break;
        }

        if (entity != null) {
            entity.setFileName(cr.getString(cr.getColumnIndex(Columns.FILE_NAME)));
            entity.setFileSize(cr.getLong(cr.getColumnIndex(Columns.FILE_SIZE)));
            entity.setReadyForUpload(cr.getInt(cr.getColumnIndex(Columns.READY_TO_UPLOAD)) == 1);
            entity.setUploadedTime(cr.getLong(cr.getColumnIndex(Columns.UPLOADED)));

            // Each remaining column is read only if the cursor contains it, since getColumnIndex
            // returns -1 for a missing column; a cursor over fewer columns leaves those fields as
            // the constructor set them.
            if (cr.getColumnIndex(Columns.ADDED_TO_ASIGN_DATE) > -1)
                entity.addedToAsignTime = cr.getLong(cr.getColumnIndex(Columns.ADDED_TO_ASIGN_DATE));
            if (cr.getColumnIndex(Columns.SENT_TO_SERVER_DATE) > -1)
                entity.beginSendToServerTime = cr.getLong(cr.getColumnIndex(Columns.SENT_TO_SERVER_DATE));
            if (cr.getColumnIndex(Columns.GEO_LOCATION_DATE) > -1)
                entity.geoLocationTime = cr.getLong(cr.getColumnIndex(Columns.GEO_LOCATION_DATE));
            // The Location is rebuilt only when the provider column is present, taking the
            // provider string as its provider name.
            if (cr.getColumnIndex(Columns.PROVIDER) > -1) {
                Location newLocation = new Location(cr.getString(cr.getColumnIndex(Columns.PROVIDER)));
                newLocation.setLatitude(cr.getDouble(cr.getColumnIndex(Columns.LATITUDE)));
                newLocation.setLongitude(cr.getDouble(cr.getColumnIndex(Columns.LONGITUDE)));
                newLocation.setAccuracy(cr.getFloat(cr.getColumnIndex(Columns.ACCURACY)));
                newLocation.setAltitude(cr.getDouble(cr.getColumnIndex(Columns.ALTITUDE)));
                entity.setLocation(newLocation);
            }

            // Properties are decoded from the text column with Property.decodeProperties, the
            // counterpart of encodeProperties in toContentValues, and added to the entity one at a
            // time.
            if (cr.getColumnIndex(Columns.PROPERTIES) > -1) {
                for (Property p : Property.decodeProperties(cr.getString(cr.getColumnIndex(Columns.PROPERTIES)))) {
                    entity.put(p);
                }
            }
            if (cr.getColumnIndex(Columns.SIGNATURE) > -1)
                entity.setSignature(cr.getString(cr.getColumnIndex(Columns.SIGNATURE)));
            if (cr.getColumnIndex(Columns.USERNAME) > -1)
                entity.username = cr.getString(cr.getColumnIndex(Columns.USERNAME));
            if (cr.getColumnIndex(Columns.SERVERURI) > -1)
                entity.serverURI = cr.getString(cr.getColumnIndex(Columns.SERVERURI));
            if (cr.getColumnIndex(Columns.DELETED) > -1)
                entity.setDeleted(cr.getLong(cr.getColumnIndex(Columns.DELETED)));

            if (cr.getColumnIndex(Columns.SERVER_UID) > -1)
                entity.serverOriginalUID = cr.getLong(cr.getColumnIndex(Columns.SERVER_UID));

            if (cr.getColumnIndex(Columns.IS_UPLOADING_NOW) > -1)
                entity.setIsUploadingNow(cr.getLong(cr.getColumnIndex(Columns.IS_UPLOADING_NOW)) == 1);
        } else {
            Timber.e("Couldnt create entity of type " + entity_type);
        }
        return entity;
    }
}
