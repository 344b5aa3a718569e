/*
 * Persists GPS tracks in the tracks table, and when tracks are deleted it also removes their
 * points from the trackpoints table. store inserts or updates by ID. The query methods combine a
 * base condition with the caller's FilterCriteria through appendFilterToWhereClause, sort newest
 * first by the text start timestamp, and map rows with extractTrack, which can also load a track's
 * points from TrackPointDatabase. Overriding serverURIColumnName and usernameColumnName gives
 * BaseDatabase the column names it uses for server and user filtering. Every public method
 * synchronizes on the shared DatabaseFactory.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import galdeto.asign.client.entity.tracking.Track_LEGACY;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class TrackDatabase extends BaseDatabase {

	//region Inner Classes
	public static class Columns {
		public static final String ID = "_id";
		public static final String TRACK_NAME = "trackname";
		public static final String START_TIMESTAMP = "starttimestamp"; //stored as text in yyyyMMddkkmmss format
		public static final String DURATION_MILLIS = "durationSeconds"; //column name says seconds, but field is actually milliseconds
		public static final String DISTANCE_METERS = "distance";
		public static final String MAX_SPEED = "maxspeed"; //stored as double
		public static final String AVG_SPEED = "avgspeed"; //stored as double
		public static final String ASCENT = "ascent";
		public static final String DESCENT = "descent";
		public static final String MAX_ALTITUDE = "maxaltitude"; //stored as double
		public static final String MIN_ALTITUDE = "minaltitude"; //stored as double
		public static final String COMMENTS = "comments";

		//Server information
		public static final String USERNAME = "username";
		public static final String IS_FINISHED = "finished";
		public static final String SERVER_OBSERVATION_ID = "observationID"; //ID from server
		public static final String SERVER_URI = "serverUri";
		public static final String SIGNATURE = "signature";
		public static final String UPLOADED = "serverKnowsFinished"; //non-zero value once the upload has finished
	}
	//endregion

	private static final String TAG = "TrackDatabase";

	/**
	 * Includes the username, server, signature, finished and upload columns that toContentValues
	 * and extractTrack read and write. Username may not be null and defaults to the empty string.
	 */
	protected static final String CREATE_SQL = "CREATE TABLE tracks (" +
			Columns.ID + " INTEGER PRIMARY KEY," +
			Columns.TRACK_NAME + " TEXT," +
			Columns.START_TIMESTAMP + " TEXT," +
			Columns.DURATION_MILLIS + " INTEGER," +
			Columns.DISTANCE_METERS + " REAL," +
			Columns.MAX_SPEED + " REAL," +
			Columns.AVG_SPEED + " REAL," +
			Columns.ASCENT + " INTEGER," +
			Columns.DESCENT + " INTEGER," +
			Columns.MAX_ALTITUDE + " INTEGER," +
			Columns.MIN_ALTITUDE + " INTEGER," +
			Columns.COMMENTS + " TEXT," +
			Columns.USERNAME + " TEXT NOT NULL DEFAULT ''," +
			Columns.SERVER_OBSERVATION_ID + " INTEGER," +
			Columns.SIGNATURE + " TEXT," +
			Columns.SERVER_URI + " TEXT," +
			Columns.IS_FINISHED + " INTEGER," +
			Columns.UPLOADED + " INTEGER" +
			");";


	/**
	 * Unlike CREATE_SQL, this schema stops at the comments column and has none of the username,
	 * server, signature, finished or upload columns.
	 */
	protected static final String CREATE_IN_UPDATE_SQL = "CREATE TABLE tracks (" +
			Columns.ID + " INTEGER PRIMARY KEY," +
			Columns.TRACK_NAME + " TEXT," +
			Columns.START_TIMESTAMP + " TEXT," +
			Columns.DURATION_MILLIS + " INTEGER," +
			Columns.DISTANCE_METERS + " REAL," +
			Columns.MAX_SPEED + " REAL," +
			Columns.AVG_SPEED + " REAL," +
			Columns.ASCENT + " INTEGER," +
			Columns.DESCENT + " INTEGER," +
			Columns.MAX_ALTITUDE + " INTEGER," +
			Columns.MIN_ALTITUDE + " INTEGER," +
			Columns.COMMENTS + " TEXT" +
			");";


	private static TrackDatabase mInstance;

	/**
	 * Only the first call with a non-null context creates the instance. If the context is null and
	 * no instance exists yet, null is returned without any logging.
	 */
	public static TrackDatabase getInstance(Context context) {
		if (mInstance == null && context != null) {
			mInstance = new TrackDatabase(context);
		}
		return mInstance;
	}

	private TrackDatabase(Context context) {
		mFactory = DatabaseFactory.getInstance(context);
		mContext = context;
	}


	//region Store Methods
	public long store(Track_LEGACY track) {
		// Tracks with an ID are updated, and the number of rows changed is not checked. Tracks
		// without an ID are inserted and given the new row ID, which is -1 if the insert fails. In
		// both cases the track's current ID is returned.
		synchronized (mFactory) {
			final SQLiteDatabase db = mFactory.getWritableDatabase();

			final ContentValues values = toContentValues(track);


			if (track.hasId()) {
				db.update("tracks", values, Columns.ID + "=" + track.getId(), null);
			}
			else {
				final long insertedId = db.insert("tracks", null, values);
				track.setId(insertedId);
			}

			return track.getId();
		}
	}

	/**
	 * Removes the track row and every trackpoints row whose trackid equals the same ID, while
	 * holding the lock. Example: id 5 deletes tracks row 5 and all of its points, and logs both
	 * counts. The two deletes are not wrapped in a transaction.
	 */
	public void removeById(long id) {
		synchronized (mFactory) {
			SQLiteDatabase db = mFactory.getReadableDatabase();
			String WHERE = Columns.ID + "=" + id;
			int rowsDeleted = db.delete(
					"tracks",
					WHERE,
					null);
			int trackPointsRemoved = db.delete(
					"trackpoints",
					"trackid=" + id,
					null);
			Timber.i("Deleted " + rowsDeleted + " tracks for ID " + id + ", and corresponding " + trackPointsRemoved + " track points from database");
		}
	}

	/**
	 * Empties both the tracks and trackpoints tables.
	 */
	public void clearTrackDatabaseTables() {
		synchronized (mFactory) {
			SQLiteDatabase writeableDatabase = mFactory.getWritableDatabase();
			writeableDatabase.delete("tracks", null, null);
			writeableDatabase.delete("trackpoints", null, null);
		}
	}
	//endregion

	//region Query Methods
	public Track_LEGACY findById(long id, FilterCriteria filter) {
		// Returns the first row that has this ID and also passes the filter, with its track points
		// loaded, or null when there is no such row.
		synchronized (mFactory) {
			Track_LEGACY result = null;
			Cursor cursor = mFactory.getReadableDatabase().query(
					"tracks",
					null,
					appendFilterToWhereClause(Columns.ID + "=" + id, filter),
					null,
					null,
					null,
					Columns.START_TIMESTAMP + " DESC");

			if (cursor.moveToFirst()) { //todo should propogate exception as id should be unique.
				result = extractTrack(cursor, true);
			}
			cursor.close();
			return result;
		}
	}

	public List<Track_LEGACY> findAll(FilterCriteria filter) {
		synchronized (mFactory) {
			List<Track_LEGACY> result = new ArrayList<>();
			String query = "SELECT * FROM tracks";

			// An empty base condition means only the filter limits the rows; if
			// appendFilterToWhereClause returns null, the query has no WHERE clause and returns
			// all tracks.
			String whereClause = appendFilterToWhereClause("", filter);
			if (whereClause != null) {
				query = query + " WHERE " + whereClause;
			}

			// The timestamp text is fixed-width with the most significant digits first, so sorting
			// the strings gives chronological order. SQLite sorts NULL values lowest, so tracks
			// without a start date come last.
			query = query + " ORDER BY "+ Columns.START_TIMESTAMP +" DESC";

			String[] selection = new String[]{};
			Cursor cursor = mFactory.getReadableDatabase().rawQuery(query, selection);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// This value is passed as getTrackPoints, so false means the track points are not
				// loaded.
				final boolean skipTrackPoints = false;
				do {
					Track_LEGACY track = extractTrack(cursor, skipTrackPoints);
					result.add(track);
				} while (cursor.moveToNext());
			}

			cursor.close();
			return result;
		}
	}


	public List<Track_LEGACY> findUncreatedTracks(FilterCriteria filter) {
		synchronized (mFactory) {
			List<Track_LEGACY> result = new ArrayList<>();
			String query = "SELECT * FROM tracks";

			// Selects tracks that have a signature but no server URI yet, then applies the
			// caller's filter.
			String whereClause = appendFilterToWhereClause(Columns.SERVER_URI + " IS NULL AND "+ Columns.SIGNATURE + " IS NOT NULL", filter);
			if (whereClause != null) {
				query = query + " WHERE " + whereClause;
			}

			query = query + " ORDER BY "+ Columns.START_TIMESTAMP +" DESC";

			String[] selection = new String[]{};
			Cursor cursor = mFactory.getReadableDatabase().rawQuery(query, selection);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				final boolean skipTrackPoints = false;
				do {
					Track_LEGACY track = extractTrack(cursor, skipTrackPoints);
					result.add(track);
				} while (cursor.moveToNext());
			}

			cursor.close();
			return result;
		}
	}

	public List<Track_LEGACY> findUnsentFinishedTracks(FilterCriteria filter) {
		synchronized (mFactory) {
			List<Track_LEGACY> result = new ArrayList<>();
			String query = "SELECT * FROM tracks";

			// Selects finished tracks whose upload time is zero or negative. A NULL upload time
			// fails the comparison, so such tracks are left out.
			String whereClause = appendFilterToWhereClause(Columns.IS_FINISHED + " = 1 AND "+ Columns.UPLOADED + " <= 0", filter);
			if (whereClause != null) {
				query = query + " WHERE " + whereClause;
			}

			query = query + " ORDER BY "+ Columns.START_TIMESTAMP +" DESC";

			String[] selection = new String[]{};
			Cursor cursor = mFactory.getReadableDatabase().rawQuery(query, selection);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				final boolean skipTrackPoints = false;
				do {
					Track_LEGACY track = extractTrack(cursor, skipTrackPoints);
					result.add(track);
				} while (cursor.moveToNext());
			}

			cursor.close();
			return result;
		}
	}

	/**
	 * Returns the track with the latest start timestamp regardless of user or server, loads its
	 * points only when setTrackPoints is true, and returns null when the table is empty.
	 */
	public Track_LEGACY findLastTrack(boolean setTrackPoints) {
		synchronized (mFactory) {
			Track_LEGACY result = null;
			String query = "SELECT * FROM tracks ORDER BY "+ Columns.START_TIMESTAMP +" DESC";
			String[] selection = new String[]{};
			Cursor cursor = mFactory.getReadableDatabase().rawQuery(query, selection);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = extractTrack(cursor, setTrackPoints);
			}

			cursor.close();
			return result;
		}
	}
	//endregion

	//region Internal Helper Methods
	private ContentValues toContentValues(Track_LEGACY track) {
		ContentValues result = new ContentValues();
		result.put(Columns.TRACK_NAME, track.getName());
		// When there is no start date, the column is omitted: an update keeps the stored value and
		// an insert leaves it NULL.
		if (track.getStartDate() != null) {
			final String startdate = DateFormat.format("yyyyMMddkkmmss", track.getStartDate()).toString();
			result.put(Columns.START_TIMESTAMP, startdate);
		}
		result.put(Columns.DURATION_MILLIS, track.getDuration());
		result.put(Columns.DISTANCE_METERS, track.getDistance());
		result.put(Columns.MAX_SPEED, track.getMaxSpeed());
		result.put(Columns.AVG_SPEED, track.getAvgSpeed());
		result.put(Columns.ASCENT, track.getAscent());
		result.put(Columns.DESCENT, track.getDescent());
		result.put(Columns.MAX_ALTITUDE, track.getMaxAltitude());
		result.put(Columns.MIN_ALTITUDE, track.getMinAltitude());
		result.put(Columns.COMMENTS, track.getComments());
		// A null username is stored as the empty string to meet the NOT NULL column rule; in
		// findEntitiesForSetId, observations stored this way are readable by any user.
		result.put(Columns.USERNAME, track.username == null ? "" : track.username);
		// Stored as 1 or 0; extractTrack treats only 1 as finished.
		result.put(Columns.IS_FINISHED, track.finished ? 1 : 0);
		result.put(Columns.SERVER_OBSERVATION_ID, track.serverOriginalUID);
		result.put(Columns.SERVER_URI, track.serverURI);
		result.put(Columns.SIGNATURE, track.getSignature());
		result.put(Columns.UPLOADED, track.getUploadedTime());

		return result;
	}

	private Track_LEGACY extractTrack(Cursor cursor, boolean getTrackPoints) {
		Track_LEGACY result = new Track_LEGACY();
		final long id = cursor.getLong(cursor.getColumnIndex(Columns.ID));
		result.setId(id);

		result.setName(cursor.getString(cursor.getColumnIndex(Columns.TRACK_NAME)));
		// Parses with the same pattern that toContentValues writes. A ParseException is printed
		// and the start date is left unset, and the rest of the track still loads.
		final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddkkmmss", Locale.US);
		try {
			String trackDateString = cursor.getString(cursor.getColumnIndex(Columns.START_TIMESTAMP));
			if (trackDateString != null) {
				Date date = SIMPLE_DATE_FORMAT.parse(trackDateString);
				result.setStartDate(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}


		result.setDistance(cursor.getDouble(cursor.getColumnIndex(Columns.DISTANCE_METERS)));
		result.setDuration(cursor.getLong(cursor.getColumnIndex(Columns.DURATION_MILLIS)));
		result.setMaxAltitude(cursor.getLong(cursor.getColumnIndex(Columns.MAX_ALTITUDE)));
		result.setMinAltitude(cursor.getLong(cursor.getColumnIndex(Columns.MIN_ALTITUDE)));
		result.setMaxSpeed(cursor.getDouble(cursor.getColumnIndex(Columns.MAX_SPEED)));
		result.setAvgSpeed(cursor.getDouble(cursor.getColumnIndex(Columns.AVG_SPEED)));
		result.setAscent(cursor.getLong(cursor.getColumnIndex(Columns.ASCENT)));
		result.setDescent(cursor.getLong(cursor.getColumnIndex(Columns.DESCENT)));
		result.setComments(cursor.getString(cursor.getColumnIndex(Columns.COMMENTS)));
		result.username = cursor.getString(cursor.getColumnIndex(Columns.USERNAME));
		// Any value other than 1, including the 0 written for unfinished tracks, reads back as not
		// finished.
		result.finished = cursor.getInt(cursor.getColumnIndex(Columns.IS_FINISHED)) == 1;
		result.serverOriginalUID = cursor.getLong(cursor.getColumnIndex(Columns.SERVER_OBSERVATION_ID));
		result.serverURI = cursor.getString(cursor.getColumnIndex(Columns.SERVER_URI));
		result.setSignature(cursor.getString(cursor.getColumnIndex(Columns.SIGNATURE))); //can be null!
		result.setUploadedTime(cursor.getLong(cursor.getColumnIndex(Columns.UPLOADED)));

		// Loads the points with a separate query by this track ID through TrackPointDatabase,
		// using this class's context.
		if (getTrackPoints) {
			result.setTrackPointList(TrackPointDatabase.getInstance(mContext).findByTrackID(id));
		}

		return result;
	}
	//endregion


	//region Overriding columns in BaseDatabase for being auth aware
	@Override
	protected String serverURIColumnName() {
		return Columns.SERVER_URI;
	}

	/**
	 * Gives BaseDatabase the name of the username column it uses for filtering.
	 */
	@Override
	protected String usernameColumnName() {
		return Columns.USERNAME;
	}
	//endregion
}
