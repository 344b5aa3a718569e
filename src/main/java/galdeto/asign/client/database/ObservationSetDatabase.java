/*
 * Stores observation sets in the SQLite table observation_sets and reads them back. A private
 * toContentValues and extractObservationSet convert between object and row, and store, remove,
 * findById and findAll do their database work inside a lock on the inherited mFactory. The single
 * instance comes from initForMigration, which keeps the first one it creates.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import galdeto.asign.client.entity.ObservationSet_LEGACY;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ObservationSetDatabase extends BaseDatabase {

    private static final String TAG = "ObservationSetDB";

    private static ObservationSetDatabase mInstance;
    /**
     * Private so that instances come only from initForMigration; the factory is obtained from the
     * given context.
     */
    private ObservationSetDatabase(Context context) {
        super();
        this.mFactory = DatabaseFactory.getInstance(context);
        this.mContext = context;
    }
    /** Used for db migration; creates the shared instance on the first call with a non-null context.
     */
    public static ObservationSetDatabase initForMigration(Context context) {
        // The first call with a non-null context creates the instance and later calls return it;
        // with no instance and a null context the error is logged and null is returned.
        if (mInstance == null && context != null) {
            mInstance = new ObservationSetDatabase(context);
        }
        if (mInstance == null) {
            Timber.e("--> ObservationSetDatabase instance null, can't be used!");
        }
        return mInstance;
    }

    public static class Columns {
        public static final String ID = "_id";
        public static final String DESCRIPTION = "description";
        public static final String CREATED = "created";
        public static final String READY_TO_UPLOAD = "readytoupload";
        public static final String USERNAME = "username";
    }

    /**
     * The ready flag column has no default, so every insert must supply it, which toContentValues
     * does.
     */
    protected static final String CREATE_SQL = "create table " + "observation_sets" + "("
            + Columns.ID + " integer primary key autoincrement,"
            + Columns.DESCRIPTION + " text,"
            + Columns.CREATED + " integer not null,"
            + Columns.READY_TO_UPLOAD + " integer not null,"
            + Columns.USERNAME + " TEXT NOT NULL DEFAULT ''"
            + ");";

    /**
     * Only the username column is given to the base class; this table has no server URI column.
     */
    @Override
    protected String usernameColumnName() {
        return Columns.USERNAME;
    }

    /**
     * Inserts when the set has no id and writes the new id back, otherwise updates the row with
     * that id; the id is returned while the lock is still held.
     */
    public long store(ObservationSet_LEGACY obsSet) {
        synchronized (mFactory) {
            ContentValues contentValues = toContentValues(obsSet);
            SQLiteDatabase db = mFactory.getWritableDatabase();
            if (obsSet.hasId()) {
                db.update("observation_sets", contentValues, Columns.ID + "=" + String.valueOf(obsSet.getId()), null);
            } else {
                long id = db.insert("observation_sets", null, contentValues);
                obsSet.setId(id);
            }
            return obsSet.getId();
        }
    }

    public void remove(ObservationSet_LEGACY obsSet) {
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getWritableDatabase();
            db.delete("observation_sets", Columns.ID + "=" + String.valueOf(obsSet.getId()), null);
        }
    }

    /**
     * Returns null when no row has this id or the filter excludes it.
     */
    public ObservationSet_LEGACY findById(long id, FilterCriteria eFilter) {
        ObservationSet_LEGACY result = null;
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = appendFilterToWhereClause(Columns.ID + "=" + String.valueOf(id), eFilter);
            final Cursor cursor = db.query("observation_sets", null, selection, null, null, null, null);
            if (cursor.moveToFirst()) {
                result = extractObservationSet(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every set the filter allows, newest created first.
     */
    public List<ObservationSet_LEGACY> findAll(FilterCriteria eFilter) {
        List<ObservationSet_LEGACY> results = new ArrayList<>();
        synchronized (mFactory) {
            SQLiteDatabase db = mFactory.getReadableDatabase();
            String selection = appendFilterToWhereClause("", eFilter);
            Cursor cursor = db.query("observation_sets", null, selection, null, null, null, Columns.CREATED + " DESC");
            while (cursor.moveToNext()) {
                ObservationSet_LEGACY observationSet =
                        extractObservationSet(cursor);
                results.add(observationSet);
            }
            cursor.close();
        }
        return results;
    }

    private ContentValues toContentValues(ObservationSet_LEGACY observationSet) {
        final ContentValues values = new ContentValues();
        if (observationSet.hasId()) {
            values.put(Columns.ID, observationSet.getId());
        }
        values.put(Columns.DESCRIPTION, observationSet.getDescription());
        values.put(Columns.CREATED, observationSet.getCreated());
        values.put(Columns.READY_TO_UPLOAD, 0); // always stored as not ready
        // A null username becomes an empty string, matching the column's NOT NULL default.
        values.put(Columns.USERNAME, (observationSet.username == null ? "" : observationSet.username));

        return values;
    }

    /**
     * Reads id, description, created and username; the ready flag is not read back, so the
     * returned object keeps whatever the ObservationSet_LEGACY constructor gives it.
     */
    private ObservationSet_LEGACY extractObservationSet(Cursor cr) {
        final long id = cr.getLong(cr.getColumnIndex(Columns.ID));
        final String description = cr.getString(cr.getColumnIndex(Columns.DESCRIPTION));
        final long created = cr.getLong(cr.getColumnIndex(Columns.CREATED));

        final ObservationSet_LEGACY result = new ObservationSet_LEGACY();
        result.setId(id);
        result.setDescription(description);
        result.setCreated(created);

        result.username = cr.getString(cr.getColumnIndex(Columns.USERNAME));

        return result;
    }
}
