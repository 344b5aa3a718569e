package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.entity.tracking.TrackPoint_LEGACY;
import galdeto.asign.comms.credentials.Credentials;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The database storage for track points.
 * 
 */
public class TrackPointDatabase extends BaseDatabase {

	private static TrackPointDatabase mInstance;

	/**
	 * Same table without the uploaded and provider columns.
	 */
	protected static final String CREATE__IN_UPDATE_SQL = "CREATE TABLE trackpoints (_id INTEGER PRIMARY KEY,trackid INTEGER,timestamp TEXT,latitude REAL,longitude REAL,accuracy INTEGER,altitude REAL,speed REAL);";
	/**
	 * Fresh-install schema. Rows inserted without uploaded or provider get 0 (unsent) and
	 * "GPS/NET".
	 */
	protected static final String CREATE_SQL = "CREATE TABLE trackpoints (_id INTEGER PRIMARY KEY,trackid INTEGER,timestamp TEXT,latitude REAL,longitude REAL,accuracy INTEGER,altitude REAL,speed REAL,uploaded INTEGER DEFAULT 0,provider TEXT DEFAULT \"GPS/NET\");";

	
	/**
	 * Database columns.
	 */
	public static class Columns {
		public static final String ID = "_id";
		public static final String TRACK_ID = "trackid";
		public static final String TIMESTAMP = "timestamp";
		public static final String LATITUDE = "latitude";
		public static final String LONGITUDE = "longitude";
		public static final String ACCURACY = "accuracy";
		public static final String ALTITUDE = "altitude";
		public static final String SPEED = "speed";
		public static final String UPLOADED = "uploaded";
		public static final String PROVIDER = "provider";
	}

	public static enum CountType{
		Unsent,
		Total		
	}
	
	/**
	 * Constructor. Used internaly.
	 * 
	 * @param context
	 *            Context to use.
	 */
	private TrackPointDatabase(Context context) {
		super();
		mFactory = DatabaseFactory.getInstance(context);

		mContext = context;
	}

	/**
	 * Static constructor.
	 */
	public static TrackPointDatabase getInstance(Context context) {
		if (mInstance == null && context != null) {
			mInstance = new TrackPointDatabase(context);
		}
		return mInstance;
	}

	/**
	 * Stores given TrackPoint in the database. If the TrackPoint does not have
	 * an ID a new TrackPoint is created in the database. If the TrackPoint has
	 * an ID the existing object in the database gets updated.
	 * 
	 * @param trackPoint
	 *            The TrackPoint to store.
	 * 
	 * @return Returns the ID of the TrackPoint inside the database.
	 */
	public long store(TrackPoint_LEGACY trackPoint) {
		synchronized (mFactory) {
			ContentValues values = toContentValues(trackPoint);
			SQLiteDatabase db = mFactory.getWritableDatabase();

			// An update keeps the id the point already has, and store returns that id.
			if (trackPoint.hasId())
				db.update("trackpoints", values,
						Columns.ID + "=" + String.valueOf(trackPoint.getId()),
						null);
			else
				trackPoint.setId(db.insert("trackpoints", null, values));

			return trackPoint.getId();
		}
	}

	/**
	 * Extracts internal values to the ContentValues needed for saving to the
	 * database.
	 * 
	 * @param trackPoint
	 *            TrackPoint to extract.
	 * 
	 * @return Returns ContentValues ready for saving to a database.
	 */
	private ContentValues toContentValues(TrackPoint_LEGACY trackPoint) {
		ContentValues values = new ContentValues();

		// The id is written only when present, so an insert without it lets SQLite assign the
		// rowid.
		if (trackPoint.hasId()) {
			values.put(Columns.ID, trackPoint.getId());
		}

		values.put(Columns.TRACK_ID, trackPoint.getTrackID());
		values.put(Columns.ACCURACY, trackPoint.getAccuracy());
		values.put(Columns.ALTITUDE, trackPoint.getAltitude());
		values.put(Columns.LATITUDE, trackPoint.getLatitude());
		values.put(Columns.LONGITUDE, trackPoint.getLongitude());
		values.put(Columns.SPEED, trackPoint.getSpeed());
		// Fixed-width 14-digit text (4 year, 2 month, 2 day, 2 hour, 2 minute, 2 second), so
		// sorting the text column ascending also sorts by time, which every query here relies on.
		values.put(
				Columns.TIMESTAMP,
				DateFormat.format("yyyyMMddkkmmss",
						new Date(trackPoint.getTimestamp())).toString());
		values.put(Columns.UPLOADED, trackPoint.isUploaded ? 1 : 0);
		values.put(Columns.PROVIDER, trackPoint.getProvider());

		return values;
	}

	/**
	 * Finds a TrackPoint by ID.
	 * 
	 * @param trackPointID
	 *            TrackPoint-ID to search.
	 * @return Returns the TrackPoint-object or null if ID could not be found.
	 */
	public TrackPoint_LEGACY findByID(long trackPointID) {
		synchronized (mFactory) {
			TrackPoint_LEGACY trackPoint = null;

			SQLiteDatabase db = mFactory.getReadableDatabase();
			Cursor cursor = db.query("trackpoints", null,
					Columns.ID + "=" + String.valueOf(trackPointID), null,
					null, null, Columns.TIMESTAMP + " ASC");
			if (cursor.moveToFirst()) {
				trackPoint = extractTrackPoint(cursor);
			}
			cursor.close();

			return trackPoint;
		}
	}

	public List<TrackPoint_LEGACY> findByTrackID(long trackID) {
		ArrayList<TrackPoint_LEGACY> trackPoints = new ArrayList<TrackPoint_LEGACY>();
		synchronized (mFactory) {

			SQLiteDatabase db = mFactory.getReadableDatabase();
			Cursor cursor = db.query("trackpoints", null,
					Columns.TRACK_ID + "=" + String.valueOf(trackID), null,
					null, null, Columns.TIMESTAMP + " ASC");
			while (cursor.moveToNext()) {
				trackPoints.add(extractTrackPoint(cursor));
			}
			cursor.close();
			return trackPoints;
		}
	}

	/**
	 * 
	 * @param trackIdToUpload tracks to upload with given id, if value == -1 upload all tracks
	 * @return TrackPoints of the track that havent been sent yet or from all tracks 
	 */
	public List<TrackPoint_LEGACY> findAllTrackPointsUnsent(long trackIdToUpload) {
		ArrayList<TrackPoint_LEGACY> trackPoints = new ArrayList<TrackPoint_LEGACY>();
		synchronized (mFactory) {

			SQLiteDatabase db = mFactory.getReadableDatabase();
			// A trackIdToUpload of -1 drops the track filter and returns unsent points of every
			// track.
			Cursor cursor = db.query("trackpoints", null, trackIdToUpload == -1 ? Columns.UPLOADED + " = 0" : Columns.UPLOADED + " = 0 AND " + Columns.TRACK_ID + "=" + String.valueOf(trackIdToUpload), null,
					null, null, Columns.TIMESTAMP + " ASC");
			while (cursor.moveToNext()) {
				trackPoints.add(extractTrackPoint(cursor));
			}
			cursor.close();
			return trackPoints;
		}
	}

	public int countTrackPoints(long trackId, CountType mode){
		int result = 0;
		synchronized (mFactory) {
			SQLiteDatabase db = mFactory.getReadableDatabase();
			// Unsent counts only rows with uploaded = 0; Total counts every row of the track.
			Cursor cursor = db.query("trackpoints", null,	mode == CountType.Unsent ? (Columns.TRACK_ID + "=" + String.valueOf(trackId) +" AND " + Columns.UPLOADED + " = 0") : (Columns.TRACK_ID + "=" + String.valueOf(trackId)),
					null, null, null, Columns.TIMESTAMP + " ASC");
			result = cursor.getCount();
			cursor.close();
		}

		return result;
	}

	/**
	 * 
	 * @param selectedTrackId ID of the track whose TrackPoints are left out
	 * @return All TrackPoints of unsent Tracks for the credentials of the currently logged in user. Naturally, it omits those TrackPoints of the selected track.
	 */
	public List<TrackPoint_LEGACY> findUnsentTrackPointsForCurrentServerUser(long selectedTrackId) { 
		Credentials crds = AsignManager.instance().currentUser.getLatestCredsUnsafe();

		ArrayList<TrackPoint_LEGACY> trackPoints = new ArrayList<TrackPoint_LEGACY>();
		// Without both username and password, an empty list is returned and the database is not
		// queried.
		if (!crds.hasUsernameAndPassword())
			return trackPoints;

		synchronized (mFactory) {
			SQLiteDatabase db = mFactory.getReadableDatabase();

			// Username and host are bound as arguments; the host also matches with any port suffix.
			String selection = " WHERE trackpoints.trackid = tracks._id AND tracks._id != " + Long.toString(selectedTrackId) + " AND trackpoints.uploaded = 0 AND (tracks.username = ? OR tracks.username = \"\") AND (tracks.serverUri = ? OR tracks.serverUri LIKE ? OR tracks.serverUri = \"\")";
			String[] selectionArgs = new String[] {
					String.valueOf(crds.getUsername()),
					String.valueOf(crds.getHost()),
					String.valueOf(crds.getHost()) + ":%" };
			// extractTrackPoint looks columns up by name, so every column it reads must be
			// selected here.
			Cursor cursor = db.rawQuery("SELECT " +
					"trackpoints." + TrackPointDatabase.Columns.ID + "," +
					"trackpoints." + TrackPointDatabase.Columns.TRACK_ID + "\n" +
					",trackpoints." + TrackPointDatabase.Columns.TIMESTAMP + "\n" +
					",trackpoints." + TrackPointDatabase.Columns.LATITUDE + "\n" + 
					",trackpoints." + TrackPointDatabase.Columns.LONGITUDE +"\n" +
					",trackpoints." + TrackPointDatabase.Columns.ACCURACY + "\n" +
					",trackpoints." + TrackPointDatabase.Columns.ALTITUDE + "\n" +
					",trackpoints." + TrackPointDatabase.Columns.SPEED + "\n" +
					",trackpoints." + TrackPointDatabase.Columns.UPLOADED + "\n"	+
					",trackpoints." + TrackPointDatabase.Columns.PROVIDER +
					" FROM trackpoints,tracks" + selection, selectionArgs);

			while (cursor.moveToNext()) {
				trackPoints.add(extractTrackPoint(cursor));
			}
			cursor.close();
		}
		return trackPoints;
	}

	/**
	 * Extract a track point from the given cursor. The given cursor needs to be on
	 * the correct row.
	 * 
	 * @param cursor
	 *            Cursor to read from.
	 * 
	 * @return Returns the TrackPoint on actual position of the cursor.
	 */
	private TrackPoint_LEGACY extractTrackPoint(Cursor cursor) {
		TrackPoint_LEGACY trackPoint = new TrackPoint_LEGACY();

		// Store easy data.
		trackPoint.setId(cursor.getLong(cursor.getColumnIndex(Columns.ID)));
		trackPoint
		.setTrackID(cursor.getLong(cursor.getColumnIndex(Columns.TRACK_ID)));

		// Store the timestamp.
		Date date = new Date();
		// Must use the same pattern that toContentValues writes, or stored timestamps will not
		// parse back.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddkkmmss");
		try {
			date = format.parse(cursor.getString(cursor
					.getColumnIndex(Columns.TIMESTAMP)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing failed, date still holds the time of reading, so the point gets that time and
		// not its stored one.
		trackPoint.setTimestamp(date.getTime());

		// Store geo-coordinates.
		trackPoint.setLatitude(cursor.getFloat(cursor
				.getColumnIndex(Columns.LATITUDE)));
		trackPoint.setLongitude(cursor.getFloat(cursor
				.getColumnIndex(Columns.LONGITUDE)));
		trackPoint.setAltitude(cursor.getFloat(cursor
				.getColumnIndex(Columns.ALTITUDE)));

		// Store accuracy, speed and if TrackPoint has been uploaded.
		trackPoint.setAccuracy(cursor.getInt(cursor
				.getColumnIndex(Columns.ACCURACY)));
		trackPoint.setSpeed(cursor.getFloat(cursor
				.getColumnIndex(Columns.SPEED)));
		// Only the value 1 counts as uploaded, which matches the 1/0 written by toContentValues.
		trackPoint.isUploaded = (cursor.getInt(cursor
				.getColumnIndex(Columns.UPLOADED)) == 1);

		// Store the provider.
		trackPoint.setProvider(cursor.getString(cursor
				.getColumnIndex(Columns.PROVIDER)));
		return trackPoint;
	}
}
