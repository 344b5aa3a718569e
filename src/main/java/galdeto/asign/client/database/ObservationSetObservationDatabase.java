/*
 * Stores and reads the links between observation sets and observations in the
 * observation_sets_observations table, where the composite primary key allows each (set,
 * observation) pair only once. One lazily created instance, reached through initForMigration, gets
 * its DatabaseFactory from DatabaseFactory.getInstance, which ROIDatabase and TrackDatabase also
 * use. Every operation synchronizes on that factory, so calls through this instance never overlap.
 * findEntitiesForSetId joins the link table with the observations table and builds full entities
 * with ObservationDatabase.extractEntity, while findById returns only the raw ID pairs for a set.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.entity.ObservationSetObservation_LEGACY;
import galdeto.asign.comms.credentials.Credentials;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Database which links observations to observation sets, keyed by
 * a composite primary key of both IDs.
 *
 * Only used for migration to new server version
 */

public class ObservationSetObservationDatabase extends BaseDatabase {

	//region Inner Classes
	public static class Columns {
		public static final String OBSERVATION_SET_ID = "observationSetId";
		public static final String OBSERVATION_ID = "observationId";
	}
	//endregion

	private static final String TAG = "OSODatabase";

	/**
	 * Because both columns form the primary key, storing a pair that already exists violates the
	 * constraint, and store then returns -1 instead of adding a second row.
	 */
	protected static final String CREATE_SQL = "CREATE TABLE observation_sets_observations(" +
			Columns.OBSERVATION_SET_ID + " INTEGER NOT NULL," +
			Columns.OBSERVATION_ID + " INTEGER NOT NULL, " +
			"PRIMARY KEY (" +
			Columns.OBSERVATION_SET_ID + "," +
			Columns.OBSERVATION_ID +
			"));";

	private static ObservationSetObservationDatabase mInstance;

	/**
	 * Only the first call with a non-null context creates the instance; later contexts are
	 * ignored. If no instance exists yet and the context is null, an error is logged and null is
	 * returned, so callers must check the result.
	 */
	public static ObservationSetObservationDatabase initForMigration(Context context) {
		if (mInstance == null && context != null) {
			mInstance = new ObservationSetObservationDatabase(context);
		}

		if (mInstance == null) {
			Timber.e("--> ObservationSetObservationDatabase instance null, can't be used!");
		}

		return mInstance;
	}

	private ObservationSetObservationDatabase(Context context) {
		mFactory = DatabaseFactory.getInstance(context);
		mContext = context;
	}

	/**
	 * Returns the new row ID from insert, or -1 when the insert fails, for example when this set
	 * already contains this observation.
	 */
	public long store(ObservationSetObservation_LEGACY entity) {
		long retVal;
		synchronized (mFactory) {
			final ContentValues values = toContentValues(entity);
			final SQLiteDatabase db = mFactory.getWritableDatabase();

			try {
				retVal = db.insert("observation_sets_observations", null, values);
			}
			catch (SQLiteConstraintException e) {
				Timber.w("Couldn't insert image into set - it's probably already there!");
				retVal = -1;
			}
		}

		return retVal;
	}

	/**
	 * Deletes only the row whose set ID and observation ID both match, with the two numbers
	 * written straight into the WHERE text; if no row matches, nothing changes.
	 */
	public void remove(ObservationSetObservation_LEGACY entity) {
		synchronized (mFactory) {
			mFactory.getWritableDatabase().delete(
					"observation_sets_observations",
					Columns.OBSERVATION_SET_ID + "=" + entity.getObservationSetId() +
							" and " + Columns.OBSERVATION_ID + "=" + entity.getObservationId(),
					null
			);
		}
	}

	public List<Entity_LEGACY> findEntitiesForSetId(long setId, List<Entity_LEGACY.Type> entityTypes, FilterCriteria filter) {
		// The credentials are read before the lock is taken; their username limits the join below
		// to the current user's observations.
		final Credentials currentCreds = AsignManager.instance().currentUser.getLatestCredsUnsafe();
		synchronized (mFactory) {
			ArrayList<Entity_LEGACY> finalObservationList = new ArrayList<>();
			// An observation row is kept only if its username equals the current user's or is the
			// empty string, so rows stored without a user appear for everyone.
			Cursor cursor = mFactory.getReadableDatabase().rawQuery(
					"SELECT * FROM observations,observation_sets_observations " +
							"WHERE observation_sets_observations." + Columns.OBSERVATION_ID + " = observations._id" +
							" AND observation_sets_observations." + Columns.OBSERVATION_SET_ID + " = " + Long.toString(setId) +
							" AND (observations.username = ? OR observations.username = \"\" )",
					new String[]{String.valueOf(currentCreds.getUsername())});

			// Sets up the ObservationDatabase singleton with this context before its static
			// extractEntity converts the joined rows.
			ObservationDatabase.initForMigration(mContext);
			while (cursor.moveToNext()) {
				Entity_LEGACY item = ObservationDatabase.extractEntity(cursor);

				// A null or empty type list means no type filtering. Example: with [PHOTO], a
				// video linked to the set is read but not added.
				if (entityTypes != null && entityTypes.size() > 0) {
					if (entityTypes.contains(item.getType())) {
						finalObservationList.add(item);
					}
				}
				else {
					finalObservationList.add(item);
				}
			}

			cursor.close();
			return finalObservationList;
		}
	}

	/**
	 * Returns every link row for the given set as ID pairs; the list is empty when the set has no
	 * members.
	 */
	public ArrayList<ObservationSetObservation_LEGACY> findById(long setId, FilterCriteria filter) {
		synchronized (mFactory) {
			ArrayList<ObservationSetObservation_LEGACY> result = new ArrayList<>();
			Cursor cursor = mFactory.getReadableDatabase().query(
					"observation_sets_observations",
					null,
					Columns.OBSERVATION_SET_ID + "=" + setId,
					null,
					null,
					null,
					null);

			while (cursor.moveToNext()) {
				result.add(extractEntity(cursor));
			}

			cursor.close();
			return result;
		}
	}

	//region Private Helper Methods

	private ContentValues toContentValues(ObservationSetObservation_LEGACY entity) {
		ContentValues result = new ContentValues();
		result.put(Columns.OBSERVATION_SET_ID, entity.getObservationSetId());
		result.put(Columns.OBSERVATION_ID, entity.getObservationId());
		return result;
	}

	private ObservationSetObservation_LEGACY extractEntity(Cursor cr) {
		// Columns are looked up by name, so this works with the full-row query in findById no
		// matter how the columns are ordered.
		long observationSetId = cr.getLong(cr.getColumnIndex(Columns.OBSERVATION_SET_ID));
		long observationId = cr.getLong(cr.getColumnIndex(Columns.OBSERVATION_ID));
		return new ObservationSetObservation_LEGACY(observationSetId,observationId);
	}
	//endregion
}
