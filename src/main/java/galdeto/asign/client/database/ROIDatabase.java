/*
 * Persists region-of-interest records in the rois table: one row per ROI, tied to an observation
 * ID and holding file details, the server host and ROI ID, extra data as stringified JSON, and
 * request and send timestamps. The public methods synchronize on the shared DatabaseFactory. Every
 * read goes through extractROI, which first looks up the owning observation's type in the
 * observations table to choose a photo, video or generic ROI object, then copies the columns onto
 * it and can call inflateData. serverURIColumnName tells BaseDatabase to use the ServerHost column
 * as the server address column.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.entity.rois.GenericROI_LEGACY;
import galdeto.asign.client.entity.rois.PhotoROI_LEGACY;
import galdeto.asign.client.entity.rois.VideoROI_LEGACY;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ROIDatabase extends BaseDatabase {

	//region Inner Classes
	public static class Columns {
		public static final String ID = "_id";
		public static final String OBSERVATION_ID = "ObservationID";
		public static final String SERVER_HOST = "ServerHost";
		public static final String SERVER_ROI_ID = "ServerROIID";
		public static final String HASH = "Hash"; //of file
		public static final String FILENAME = "Filename"; // on local disk
		public static final String FILESIZE = "FileSize";
		public static final String ORIGINAL_REQUEST = "OriginalRequest";
		public static final String EXTRA_DATA_JSON = "ExtraDataJSON"; //as stringified JSON
		public static final String REQUEST_DATE = "RequestDate"; //when request was received
		public static final String START_SEND_DATE = "StartSendDate"; //when first data was sent, 0 means it hasn't been started yet
		public static final String FINISH_SEND_DATE = "FinishSendDate"; //when last data was sent, can be 0 if in the process of sending
	}
	//endregion

	protected static final String CREATE_SQL = "CREATE TABLE rois (" +
			Columns.ID + " INTEGER PRIMARY KEY," +
			Columns.OBSERVATION_ID + " INTEGER NOT NULL," +
			Columns.SERVER_ROI_ID + " INTEGER NOT NULL," +
			Columns.SERVER_HOST + " TEXT," +
			Columns.HASH + " TEXT," +
			Columns.FILENAME + " TEXT," +
			Columns.FILESIZE + " INTEGER NOT NULL DEFAULT 0," +
			Columns.ORIGINAL_REQUEST + " TEXT," +
			Columns.EXTRA_DATA_JSON + " TEXT," +
			Columns.REQUEST_DATE + " INTEGER NOT NULL DEFAULT 0," +
			Columns.START_SEND_DATE + " INTEGER NOT NULL DEFAULT 0," +
			Columns.FINISH_SEND_DATE + " INTEGER NOT NULL DEFAULT 0" +
			");";

	/**
	 * Builds exactly the same schema as CREATE_SQL, so a table created during an upgrade matches
	 * one created on a fresh install.
	 */
	protected static final String CREATE_IN_UPDATE_SQL = "CREATE TABLE rois (" +
			Columns.ID + " INTEGER PRIMARY KEY," +
			Columns.OBSERVATION_ID + " INTEGER NOT NULL," +
			Columns.SERVER_ROI_ID + " INTEGER NOT NULL," +
			Columns.SERVER_HOST + " TEXT," +
			Columns.HASH + " TEXT," +
			Columns.FILENAME + " TEXT," +
			Columns.FILESIZE + " INTEGER NOT NULL DEFAULT 0," +
			Columns.ORIGINAL_REQUEST + " TEXT," +
			Columns.EXTRA_DATA_JSON + " TEXT," +
			Columns.REQUEST_DATE + " INTEGER NOT NULL DEFAULT 0," +
			Columns.START_SEND_DATE + " INTEGER NOT NULL DEFAULT 0," +
			Columns.FINISH_SEND_DATE + " INTEGER NOT NULL DEFAULT 0" +
			");";


	private static ROIDatabase mInstance;

	/**
	 * Only the first call with a non-null context creates the instance. If there is still no
	 * instance, an error is logged and null is returned.
	 */
	public static ROIDatabase getInstance(Context context) {
		if (mInstance == null && context != null) {
			mInstance = new ROIDatabase(context);
		}

		if (mInstance == null) {
			Timber.e("--> ROIDatabase instance null, can't be used!");
		}

		return mInstance;
	}

	private ROIDatabase(Context context) {
		mFactory = DatabaseFactory.getInstance(context);
		mContext = context;
	}

	/**
	 * Logs every row at warning level, with extra data inflated. Rows for which extractROI returns
	 * null are left out of the log.
	 */
	public void debugLogRows() {
		synchronized (mFactory) {
			ArrayList<GenericROI_LEGACY> result = new ArrayList<>();
			Cursor cursor = mFactory.getReadableDatabase().query(
					"rois",
					null,
					null,
					null,
					null,
					null,
					null);

			while (cursor.moveToNext()) {
					GenericROI_LEGACY thisRow = extractROI(cursor, true); //debug .. also including extraData if it exists
					if (thisRow != null) {
						result.add(thisRow);
					}
			}

			cursor.close();
			for (GenericROI_LEGACY roi : result) {
				Timber.w("Found ROI: "+roi.toString());
			}
		}
	}

	/**
	 * An ROI that already has an ID is updated in place; one without an ID is inserted and given
	 * the new row ID. Example: an ROI with ID 7 and no row 7 in the table updates 0 rows, so its
	 * ID is reset to -1 and -1 is returned. Callers should treat a negative result as not stored.
	 */
	public long store(GenericROI_LEGACY roi) {
		synchronized (mFactory) {
			final SQLiteDatabase db = mFactory.getWritableDatabase();
			final ContentValues values = toContentValues(roi);
			if (roi.hasID()) {
				int rowsUpdated = db.update("rois", values, Columns.ID + "=" + roi.getID(), null);
				if (rowsUpdated == 0) {
					Timber.e("ERROR: Tried to update a message (as it had an ID) but that ID not found in the database.");
					roi.setID(-1L);
				}
			}
			else { //doesn't have ID so insert and make sure to get send it to the object
				final long insertedId = db.insert("rois", null, values);
				roi.setID(insertedId);
			}

			return roi.getID();
		}
	}

	/**
	 * Deletes the single row whose _id equals the ROI's ID; if no row has that ID, nothing
	 * changes.
	 */
	public void remove(GenericROI_LEGACY roi) {
		synchronized (mFactory) {
			mFactory.getWritableDatabase().delete(
					"rois",
					Columns.ID + "=" + roi.getID(),
					null);
		}
	}

	/**
	 * Gives BaseDatabase the name of the column that holds the server address for this table.
	 */
	@Override
	protected String serverURIColumnName() {
		return Columns.SERVER_HOST;
	}

	//region Query Methods

	public List<GenericROI_LEGACY> findAll() {
		// Returns every row as a fully inflated ROI. Checking getCount first keeps the do-while
		// loop from reading an empty cursor, so an empty table gives an empty list.
		synchronized (mFactory) {
			List<GenericROI_LEGACY> result = new ArrayList<>();
			String query = "SELECT * FROM rois";
			String[] selection = new String[]{};
			Cursor cursor = mFactory.getReadableDatabase().rawQuery(query, selection);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					GenericROI_LEGACY roi = extractROI(cursor, true);
					result.add(roi);
				} while (cursor.moveToNext());
			}

			cursor.close();

			return result;
		}
	}

	//endregion

	//region Internal Helper Methods

	public void clearAllROIs() {
		// Deletes every row in the table, whatever its observation or send state.
		synchronized (mFactory) {
			mFactory.getWritableDatabase().delete(
				"rois",
				null,
				null
			);
		}
	}

	private ContentValues toContentValues(GenericROI_LEGACY roi) {
		ContentValues result = new ContentValues();
		result.put(Columns.OBSERVATION_ID, roi.observationID);
		result.put(Columns.SERVER_ROI_ID, roi.serverROIID);
		result.put(Columns.SERVER_HOST, roi.serverHost);
		result.put(Columns.HASH, roi.hashMD5);
		result.put(Columns.FILENAME, roi.filename);
		result.put(Columns.FILESIZE, roi.fileSize);
		result.put(Columns.ORIGINAL_REQUEST, roi.originalRequest);
		// Null extra data stays SQL NULL; otherwise the JSON is stored as text, and extractROI
		// parses it back into a JSONObject.
		result.put(Columns.EXTRA_DATA_JSON, (roi.extraData == null) ? null : roi.extraData.toString());
		result.put(Columns.REQUEST_DATE, roi.requestReceivedDate);
		result.put(Columns.START_SEND_DATE, roi.sendBeginDate);
		result.put(Columns.FINISH_SEND_DATE, roi.sendFinishedDate);

		return result;
	}

	/**
	 * Each row causes one more query against observations through extractType. That method takes
	 * no lock of its own, so it relies on callers already holding mFactory.
	 */
	private GenericROI_LEGACY extractROI(Cursor cr, boolean readProperties) {
		GenericROI_LEGACY result = null;
		Entity_LEGACY.Type type = extractType(cr.getLong(cr.getColumnIndex(Columns.OBSERVATION_ID)));
		switch (type) {
			case PHOTO:
				result = new PhotoROI_LEGACY();
				break;
			case VIDEO:
				result = new VideoROI_LEGACY();
				break;
			// When the observation type cannot be found, a generic subclass whose inflateData does
			// nothing is used, so the row still loads with its plain column values.
			case UNKNOWN:
				result = new GenericROI_LEGACY() {
					@Override
					public void inflateData() {

					}
				};
		}

		// Only a type other than PHOTO, VIDEO or UNKNOWN leaves result null here; the row is then
		// skipped and an error is logged.
		if (result == null) {
			Timber.e("Couldn't extract ROI with type "+ type +", programming error?");
			return null; //shouldn't be possible ..
		}

		result.setID(cr.getLong(cr.getColumnIndex(Columns.ID)));
		result.observationID = cr.getLong(cr.getColumnIndex(Columns.OBSERVATION_ID));
		result.serverROIID = cr.getLong(cr.getColumnIndex(Columns.SERVER_ROI_ID));
		result.serverHost = cr.getString(cr.getColumnIndex(Columns.SERVER_HOST));
		result.hashMD5 = cr.getString(cr.getColumnIndex(Columns.HASH));
		result.filename = cr.getString(cr.getColumnIndex(Columns.FILENAME));
		result.fileSize = cr.getLong(cr.getColumnIndex(Columns.FILESIZE));
		result.originalRequest = cr.getString(cr.getColumnIndex(Columns.ORIGINAL_REQUEST));
		String rawJson = cr.getString(cr.getColumnIndex(Columns.EXTRA_DATA_JSON));
		// A NULL column leaves extraData unset. Malformed JSON is logged and also leaves extraData
		// unset, and the rest of the ROI still loads.
		if (rawJson != null) {
			try {
				result.extraData = new JSONObject(rawJson);
			} catch (JSONException e) {
				Timber.e("Couldn't create extra JSON data for ROI ID=" + result.getID() + "! JSON exception.");
				e.printStackTrace();
			}
		}
		result.requestReceivedDate = cr.getLong(cr.getColumnIndex(Columns.REQUEST_DATE));
		result.sendBeginDate = cr.getLong(cr.getColumnIndex(Columns.START_SEND_DATE));
		result.sendFinishedDate = cr.getLong(cr.getColumnIndex(Columns.FINISH_SEND_DATE));

		// inflateData runs last, after every column has been copied onto the object.
		if (readProperties) {
			result.inflateData();
		}

		return result;
	}

	/**
	 * Looks up the type of the originating observation, used to create the correct {@link GenericROI_LEGACY}
	 * @param presumedOriginatingObservationID The ID of the originating observation
	 * @return The type of {@link Entity_LEGACY} for that ID. UNKNOWN if the type can't be found by ID
	 */
	private Entity_LEGACY.Type extractType(long presumedOriginatingObservationID) {
		// Falls back to UNKNOWN when lookup fails. Example: an observationID of 42 with no row 42
		// in observations logs an error and returns UNKNOWN, so extractROI builds the generic ROI.
		Entity_LEGACY.Type result = Entity_LEGACY.Type.UNKNOWN;
		boolean showedError = false;
		Cursor cursor = mFactory.getReadableDatabase().rawQuery(
				"SELECT type" +
						" FROM observations" +
						" WHERE _id = "+ presumedOriginatingObservationID, null
		);
		// Only the first matching row is read; because _id is the key, at most one row matches.
		if (cursor.moveToFirst()) {
			int typeColumnIndex = cursor.getColumnIndex("type");
			if (typeColumnIndex > -1) { //should definitely exist!! but not guaranteed
				result = Entity_LEGACY.Type.fromInt(cursor.getInt(typeColumnIndex));
			}
			else {
				showedError = true;
			}
		}
		else {
			showedError = true;
		}

		if (showedError) {
			Timber.e("Couldn't extract type of ROI from Observation table, as roi.observationID doesn't correlate with any observations ("+ presumedOriginatingObservationID +")");
		}

		return result;
	}
	//endregion
}
