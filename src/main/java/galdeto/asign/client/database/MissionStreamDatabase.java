/*
 * Saves MissionStream records in a SQLite table named mission_stream behind a lazily created
 * singleton, and every database method locks on the shared factory. store and remove find rows by
 * their local _id. The lookup and the two single-column updates (first-seen date and updated flag)
 * find rows by serverid instead. Booleans are stored as 0 or 1, and usernameColumnName hands
 * BaseDatabase the name of this table's username column.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import galdeto.asign.client.mission.MissionStream;

import timber.log.Timber;

public class MissionStreamDatabase extends BaseDatabase {
	
	// SQL
	protected static final String CREATE_SQL = "CREATE TABLE mission_stream"
			+ "("
			+ Columns.ID + " INTEGER PRIMARY KEY,"
			+ Columns.SERVER_ID + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.USER_NAME + " TEXT,"
			+ Columns.CREATED_DATE + " INTEGER NOT NULL DEFAULT 0,"
			+ Columns.DOWNLOADED_DATE + " INTEGER NOT NULL DEFAULT 0,"
			+ Columns.THUMBNAIL_URL + " TEXT,"
			+ Columns.PREVIEW_URL + " TEXT,"
			+ Columns.FIRST_SEEN_DATE + " INTEGER NOT NULL DEFAULT 0,"
			+ Columns.WAS_UPDATED + " INTEGER NOT NULL DEFAULT 0"
			+ ");";

    /**
     * Same schema with IF NOT EXISTS, so running it when the table already exists does nothing.
     */
    protected static final String CREATE_IN_UPDATE_SQL = "CREATE TABLE IF NOT EXISTS mission_stream"
            + "("
            + Columns.ID + " INTEGER PRIMARY KEY,"
            + Columns.SERVER_ID + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.USER_NAME + " TEXT,"
            + Columns.CREATED_DATE + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.DOWNLOADED_DATE + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.THUMBNAIL_URL + " TEXT,"
            + Columns.PREVIEW_URL + " TEXT,"
            + Columns.FIRST_SEEN_DATE + " INTEGER NOT NULL DEFAULT 0,"
            + Columns.WAS_UPDATED + " INTEGER NOT NULL DEFAULT 0"
            + ");";
	
	@SuppressWarnings("unused")
	private static final String TAG = "MissionStreamDB";
	
	/**
	 * Set by the first getInstance call that gets a non-null context.
	 */
	private static MissionStreamDatabase mInstance;
	
	private MissionStreamDatabase(Context c) {
		this.mFactory = DatabaseFactory.getInstance(c);
		this.mContext = c;
	}
	
	/**
	 * The proper way to access a database. Will create the instance if
	 * needed, and is null-safe: pass in a null context and you'll get a null instance, if
	 * one wasn't already initialized previously.
	 */
	public static MissionStreamDatabase getInstance(Context c) {
		// Later calls ignore their context and return the existing instance.
		if (mInstance == null && c != null) {
			mInstance = new MissionStreamDatabase(c);
		}
		return mInstance;
	}
	
	/**
	 * Updates by _id when the record has one, otherwise inserts. Returns the row ID, or -1 when
	 * the insert fails or the update matches no row.
	 */
	public long store(MissionStream missionStream) {
		synchronized (this.mFactory) {
			long missionStreamID = -1L;
			SQLiteDatabase db = this.mFactory.getWritableDatabase();
			ContentValues values = this.toContentValues(missionStream);
			
			if (missionStream.hasID()) {
                String where = Columns.ID + "=" + String.valueOf(missionStream.getID());
                int affectedRows = db.update("mission_stream", values, where, null);
                // No row matched the ID, so it is reset to -1 and no insert is attempted.
                if (affectedRows == 0) {
                    Timber.d("ERROR: Tried to update a message (as it had an ID) but that ID not found in the database.");
                    missionStream.setID(-1L);
                }
				missionStreamID = missionStream.getID();
			} else {
				missionStreamID = db.insert("mission_stream", null, values);
                missionStream.setID(missionStreamID);
			}
			return missionStreamID;
		}
	}
	
	/**
	 * Deletes by local ID only; serverID plays no part. Nothing happens when no row matches.
	 */
	public void remove(MissionStream missionStream) {
		synchronized (this.mFactory) {
			SQLiteDatabase db = this.mFactory.getWritableDatabase();
			String where = Columns.ID + "=" + String.valueOf(missionStream.getID());
			db.delete("mission_stream", where, null);
		}
	}
	
	/**
	 * The schema does not make serverid unique, and the query has no ORDER BY. With duplicates,
	 * which row comes first is not fixed. Returns null when none match.
	 */
	public MissionStream findByServerID(long serverID) {
		synchronized (this.mFactory) {
			MissionStream missionStream = null;
			
			SQLiteDatabase db = this.mFactory.getReadableDatabase();
			String where = Columns.SERVER_ID + "=" + String.valueOf(serverID);
			Cursor cursor = db.query("mission_stream", null, where, null, null, null, null);
			
			if (cursor.moveToFirst()) {
				missionStream = this.extractMissionStream(cursor);
			}
			
			// Make sure to close the cursor
			cursor.close();
			
			return missionStream;
		}
	}
	
	
	/**
	 * Changes every row with this serverID and returns how many changed, which is 0 when none
	 * exist.
	 */
	public int updateFirstSeenDate(long serverID, long firstSeenDate) {
		synchronized (this.mFactory) {
			SQLiteDatabase db = this.mFactory.getReadableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(Columns.FIRST_SEEN_DATE, firstSeenDate);
			
			String where = Columns.SERVER_ID + "=" + String.valueOf(serverID);			
			return db.update("mission_stream", values, where, null);
		}
	}
	
	/**
	 * Stores the flag as 1 or 0 on every row with this serverID and returns the affected row
	 * count.
	 */
	public int setWasUpdatedStatus(long serverID, boolean wasUpdated) {
		synchronized (this.mFactory) {
			SQLiteDatabase db = this.mFactory.getReadableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(Columns.WAS_UPDATED, wasUpdated ? 1 : 0 );
			
			String where = Columns.SERVER_ID + "=" + String.valueOf(serverID);
			return db.update("mission_stream", values, where, null);
		}
	}
	
	private MissionStream extractMissionStream(Cursor cursor) {
		MissionStream missionStream = new MissionStream();
		missionStream.setID(cursor.getLong(cursor.getColumnIndex(Columns.ID)));
		missionStream.serverID = cursor.getLong(cursor.getColumnIndex(Columns.SERVER_ID));
        missionStream.userName = cursor.getString(cursor.getColumnIndex(Columns.USER_NAME));
		missionStream.createdDate = cursor.getLong(cursor.getColumnIndex(Columns.CREATED_DATE));
		missionStream.downloadedDate = cursor.getLong(cursor.getColumnIndex(Columns.DOWNLOADED_DATE));
		missionStream.thumbnailUrl = cursor.getString(cursor.getColumnIndex(Columns.THUMBNAIL_URL));
		missionStream.previewUrl = cursor.getString(cursor.getColumnIndex(Columns.PREVIEW_URL));
		missionStream.firstSeenDate = cursor.getLong(cursor.getColumnIndex(Columns.FIRST_SEEN_DATE));
		// Any stored value other than 1 reads as false.
		missionStream.wasUpdated = cursor.getLong(cursor.getColumnIndex(Columns.WAS_UPDATED)) == 1;
		return missionStream;
	}
	
	private ContentValues toContentValues(MissionStream missionStream) {
		ContentValues cv = new ContentValues();
		cv.put(Columns.SERVER_ID, missionStream.serverID);
        cv.put(Columns.USER_NAME, missionStream.userName);
		cv.put(Columns.CREATED_DATE, missionStream.createdDate);
		cv.put(Columns.DOWNLOADED_DATE, missionStream.downloadedDate);
		cv.put(Columns.THUMBNAIL_URL, missionStream.thumbnailUrl);
		cv.put(Columns.PREVIEW_URL, missionStream.previewUrl);
		cv.put(Columns.FIRST_SEEN_DATE, missionStream.firstSeenDate);
		cv.put(Columns.WAS_UPDATED, missionStream.wasUpdated ? 1 : 0);
		return cv;
	}

    /**
     * Implements the BaseDatabase hook by naming this table's username column.
     */
    @Override
    protected String usernameColumnName() {
        return Columns.USER_NAME;
    }

    /**
     * These names must match the columns in both create statements.
     */
    public static class Columns {
		
		public static final String ID   		 	  = "_id";
		public static final String SERVER_ID 	  	  = "serverid";
        public static final String USER_NAME          = "username";
		public static final String CREATED_DATE       = "createddate";
		public static final String DOWNLOADED_DATE    = "downloadeddate";
		public static final String THUMBNAIL_URL      = "thumbnailurl";
		public static final String PREVIEW_URL  	  = "previewurl";
		public static final String FIRST_SEEN_DATE	  = "firstseendate";
		public static final String WAS_UPDATED 		  = "wasupdated";
	}
}
