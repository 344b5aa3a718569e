/*
 * Keeps one shared SQLiteOpenHelper for the app's local SQLite database. It creates the full
 * schema on a fresh install and migrates older databases one version at a time up to
 * BaseDatabase.VERSION. getInstance builds the helper lazily, and Android's helper machinery
 * decides whether onCreate or onUpgrade runs when the database is first opened. During onUpgrade a
 * static flag is set, and other code can read it through isUpdating. Two migrations rewrite
 * existing rows: one decodes stored properties, the other goes through ObservationDatabase's
 * entity conversion.
 */
package galdeto.asign.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.entity.Property;

import java.util.Iterator;

import timber.log.Timber;

public class DatabaseFactory extends SQLiteOpenHelper {
	/**
	 * Static, so the flag is shared by every caller; only onUpgrade writes it, inside its
	 * synchronized block.
	 */
	private static boolean updating = false;
	public static boolean isUpdating(){return updating;}
	private static DatabaseFactory theOnlyFactory = null;
	/**
	 * Synchronized so that two threads making the first call build only one helper; every later
	 * call returns that same instance and ignores the context it is given.
	 */
	public static synchronized DatabaseFactory getInstance(Context context){
		if(theOnlyFactory == null)
			theOnlyFactory = new DatabaseFactory(context);
		return theOnlyFactory;
	}
	
	
	Context _context;
	
	private DatabaseFactory(Context context){
		// The version passed here is what the helper compares with the stored database version to
		// choose between onCreate and onUpgrade.
		super(context, "ansurtech.db", null, BaseDatabase.VERSION);
		_context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate writes the newest schema directly, so each table here must match what the
		// upgrade chain produces; for example, observations already includes the columns that
		// cases 1, 3, 5, 7, 9 and 10 add, plus is_uploading_now.
		db.execSQL("create table observation_sets(_id integer primary key autoincrement,description text,created integer not null,readytoupload integer not null,username TEXT NOT NULL DEFAULT '');");
		db.execSQL("create table observations(_id integer primary key autoincrement,hash text not null,type integer not null,created integer not null,filename text not null,filesize integer not null,properties text,readyToUpload INTEGER NOT NULL DEFAULT 0,uploaded INTEGER NOT NULL DEFAULT 0,addedToAsignDate INTEGER NOT NULL DEFAULT 0,sentToServerDate INTEGER NOT NULL DEFAULT 0,geoLocationDate INTEGER NOT NULL DEFAULT 0,latitude REAL,longitude REAL,accuracy REAL,altitude REAL,locationProvider TEXT,signature TEXT NOT NULL DEFAULT '',username TEXT NOT NULL DEFAULT '',serverURI TEXT NOT NULL DEFAULT '',deleted INTEGER NOT NULL DEFAULT 0 ,serverOriginalUID INTEGER NOT NULL DEFAULT -1 ,is_uploading_now INTEGER NOT NULL DEFAULT 0 );");
		db.execSQL("CREATE TABLE observation_sets_observations(observationSetId INTEGER NOT NULL,observationId INTEGER NOT NULL, PRIMARY KEY (observationSetId,observationId));");
		db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY,trackname TEXT,starttimestamp TEXT,durationSeconds INTEGER,distance REAL,maxspeed REAL,avgspeed REAL,ascent INTEGER,descent INTEGER,maxaltitude INTEGER,minaltitude INTEGER,comments TEXT,username TEXT NOT NULL DEFAULT '',observationID INTEGER,signature TEXT,serverUri TEXT,finished INTEGER,serverKnowsFinished INTEGER);");
		db.execSQL("CREATE TABLE trackpoints (_id INTEGER PRIMARY KEY,trackid INTEGER,timestamp TEXT,latitude REAL,longitude REAL,accuracy INTEGER,altitude REAL,speed REAL,uploaded INTEGER DEFAULT 0,provider TEXT DEFAULT \"GPS/NET\");");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY,senderName TEXT,receiverName TEXT,type INTEGER,content TEXT,coordinate TEXT,dateSent INTEGER,dateReceived INTEGER,dateSeen INTEGER,dateResponded INTEGER,responseID INTEGER,messageHash TEXT NOT NULL DEFAULT \"\",prevMessageHash TEXT NOT NULL DEFAULT \"\",nextMessageHash TEXT NOT NULL DEFAULT \"\");");
		db.execSQL("CREATE TABLE rois (_id INTEGER PRIMARY KEY,ObservationID INTEGER NOT NULL,ServerROIID INTEGER NOT NULL,ServerHost TEXT,Hash TEXT,Filename TEXT,FileSize INTEGER NOT NULL DEFAULT 0,OriginalRequest TEXT,ExtraDataJSON TEXT,RequestDate INTEGER NOT NULL DEFAULT 0,StartSendDate INTEGER NOT NULL DEFAULT 0,FinishSendDate INTEGER NOT NULL DEFAULT 0);");
		db.execSQL("CREATE TABLE mission_stream(_id INTEGER PRIMARY KEY,serverid INTEGER NOT NULL DEFAULT 0,username TEXT,createddate INTEGER NOT NULL DEFAULT 0,downloadeddate INTEGER NOT NULL DEFAULT 0,thumbnailurl TEXT,previewurl TEXT,firstseendate INTEGER NOT NULL DEFAULT 0,wasupdated INTEGER NOT NULL DEFAULT 0);");
	}
	
	/**
	 * Any SQLiteException from the ALTER is logged and swallowed, so a step whose column already
	 * exists does not abort the rest of the migration. The type string is inserted verbatim, so
	 * the leading spaces some callers pass only add extra whitespace.
	 */
	private void addColumn(SQLiteDatabase db, String tableName, String newColumnName, String type) {
		String stmt = String.format("ALTER TABLE %s ADD COLUMN %s %s", tableName,newColumnName,type);
		try {
			db.execSQL(stmt);
		} catch (SQLiteException ex) {
			//column most likely already exists!
			Timber.e("addColumn failed, possibly a duplicate column being created?");
			ex.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The updating flag is set for the whole upgrade and cleared when it ends, even on failure.
		// isUpdating reports it to other callers.
		synchronized (this) {
			updating = true;
			try {
			// The constructor always passes BaseDatabase.VERSION, so any other target version is
			// treated as an error, and the finally block still clears the flag.
			if (newVersion != BaseDatabase.VERSION) {
				throw new IllegalStateException("onUpgrade() with wrong newVersion" + newVersion);
			}

			Timber.i("Upgrading SQL database from version " + oldVersion + " to version " + newVersion);
			// Each case upgrades one version and falls through to the next, so a database at
			// version N runs every step from N up to 13. A new version needs its own case here, a
			// matching change to onCreate, and BaseDatabase.VERSION raised.
			switch (oldVersion) {
				case 1: {
					Timber.i("Performing update 1 -> 2, adding readyToUpload column and setting values");
					addColumn(db, "observations", "readyToUpload", "INTEGER NOT NULL DEFAULT 0");
					addColumn(db, "observations", "uploaded", "INTEGER NOT NULL DEFAULT 0");
					Cursor oldValues = db.query("observations", null, null, null, null, null, null);
					while (oldValues.moveToNext()) {
						// The query uses a null projection, so columns come back in table order;
						// column 0 is _id and column 6 is properties (_id, hash, type, created,
						// filename, filesize, properties).
						long objectid = oldValues.getLong(0);
						//get properties string, hopefully index 6...
						String propertiesString = oldValues.getString(6);
						Iterator<Property> props = Property.decodeProperties(propertiesString).iterator();
						boolean uploaded = false;
						while (props.hasNext()) {
							Property property = props.next();
							// The first property named "uploaded" or "preview_uploaded" marks the
							// row as uploaded and stops the scan. Such a row gets readyToUpload=0
							// and uploaded=1; a row with neither property gets readyToUpload=1 and
							// uploaded=0.
							if (property.getName().compareTo("uploaded") == 0 || property.getName().compareTo("preview_uploaded") == 0) {
								uploaded = true;
								break;
							}
						}

						ContentValues cv = new ContentValues();
						cv.put("_id", objectid);
						cv.put("readyToUpload", uploaded ? 0 : 1);
						cv.put("uploaded", uploaded ? 1 : 0);
						db.update("observations", cv, "_id=" + String.valueOf(objectid), null);
					}
					oldValues.close();
					Timber.i("Update 1 -> 2 complete!");

				}
				case 2: {
					Timber.i("Performing update 2 -> 3, adding tracking tables");
					// These tables start with their earliest columns; case 4 later extends
					// trackpoints, and cases 7 and 12 extend tracks, so the end result matches
					// onCreate.
					db.execSQL("CREATE TABLE tracks (_id INTEGER PRIMARY KEY,trackname TEXT,starttimestamp TEXT,durationSeconds INTEGER,distance REAL,maxspeed REAL,avgspeed REAL,ascent INTEGER,descent INTEGER,maxaltitude INTEGER,minaltitude INTEGER,comments TEXT);");
					db.execSQL("CREATE TABLE trackpoints (_id INTEGER PRIMARY KEY,trackid INTEGER,timestamp TEXT,latitude REAL,longitude REAL,accuracy INTEGER,altitude REAL,speed REAL);");
					Timber.i("Update 2 -> 3 complete!");
					//no break, fall through to next update
				}
				case 3: {
					Timber.i("Performing update 3 -> 4, adding datestamps to observations, placing locations in own columns");
					addColumn(db, "observations", "addedToAsignDate", "INTEGER NOT NULL DEFAULT 0");
					addColumn(db, "observations", "sentToServerDate", "INTEGER NOT NULL DEFAULT 0");
					addColumn(db, "observations", "geoLocationDate", "INTEGER NOT NULL DEFAULT 0");
					// Existing rows have no separate add date, so their creation time is copied in
					// as one.
					db.execSQL("UPDATE observations SET addedToAsignDate = created");
					addColumn(db, "observations", "latitude", "REAL");
					addColumn(db, "observations", "longitude", "REAL");
					addColumn(db, "observations", "accuracy", "REAL");
					addColumn(db, "observations", "altitude", "REAL");
					addColumn(db, "observations", "locationProvider", "TEXT");
					Cursor oldValues = db.query("observations", null, null, null, null, null, null);
					//go through all observations in DB and move the location into its own columns
					while (oldValues.moveToNext()) {
						//send current cursor position into function, returns observation at that index
						Entity_LEGACY observation = ObservationDatabase.extractEntity(oldValues);
						ContentValues cv = ObservationDatabase.toContentValues(observation);
						//put in modified fields
						Location locationValue = observation.getLegacyLocation();
						cv.put("latitude", locationValue.getLatitude());
						cv.put("longitude", locationValue.getLongitude());
						cv.put("accuracy", locationValue.getAccuracy());
						cv.put("altitude", locationValue.getAltitude());
						cv.put("locationProvider", locationValue.getProvider());

						db.update("observations", cv, "_id=" + String.valueOf(observation.getId()), null);


					}
					oldValues.close();
					Timber.i("Update 3 -> 4 complete!");
				}
				case 4: {
					// Existing trackpoints get uploaded=0 and the same default provider text that
					// onCreate declares.
					addColumn(db, "trackpoints", "uploaded", "INTEGER DEFAULT 0");
					addColumn(db, "trackpoints", "provider", "TEXT DEFAULT \"GPS/NET\"");
					Timber.i("Update 4 -> 5 complete!");
				}
				case 5: { //new signature column
					addColumn(db, "observations", "signature", "TEXT NOT NULL DEFAULT \"\"");
					// Rows that existed before this step take their hash as their signature, so
					// the column is not left at its empty default.
					db.execSQL("UPDATE observations SET signature = hash");
					Timber.i("Update 5 -> 6 complete!");
				}
				case 6: { //create messages table
					// Messages start without the three hash columns; case 8 adds them.
					db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY,senderName TEXT,receiverName TEXT,type INTEGER,content TEXT,coordinate TEXT,dateSent INTEGER,dateReceived INTEGER,dateSeen INTEGER,dateResponded INTEGER,responseID INTEGER);");
					Timber.i("Update 6 -> 7 complete!");
				}
				case 7: { //new username fields
					addColumn(db, "observations", "username", "TEXT NOT NULL DEFAULT \"\"");
					addColumn(db, "observations", "serverURI", "TEXT NOT NULL DEFAULT \"\"");
					addColumn(db, "observation_sets", "username", "TEXT NOT NULL DEFAULT \"\"");
					addColumn(db, "tracks", "username", "TEXT NOT NULL DEFAULT \"\"");
					Timber.i("Update 7 -> 8 complete!");
				}
				case 8: {//message hash chain columns
					// The chain columns default to empty text, so earlier messages stay unlinked.
					addColumn(db, "messages", "messageHash", " TEXT NOT NULL DEFAULT \"\"");
					addColumn(db, "messages", "prevMessageHash", " TEXT NOT NULL DEFAULT \"\"");
					addColumn(db, "messages", "nextMessageHash", " TEXT NOT NULL DEFAULT \"\"");
					Timber.i("Update 8 -> 9 complete!");
				}
				case 9: {
					// The column defaults to 0, so every existing observation counts as not
					// deleted.
					addColumn(db, "observations", "deleted", "INTEGER NOT NULL DEFAULT 0");
					Timber.i("Update 9 -> 10 complete!");
				}
				case 10: {
					Timber.i("Performing update 10 -> 11, adding ROI table, observation table updates");
					db.execSQL("CREATE TABLE rois (_id INTEGER PRIMARY KEY,ObservationID INTEGER NOT NULL,ServerROIID INTEGER NOT NULL,ServerHost TEXT,Hash TEXT,Filename TEXT,FileSize INTEGER NOT NULL DEFAULT 0,OriginalRequest TEXT,ExtraDataJSON TEXT,RequestDate INTEGER NOT NULL DEFAULT 0,StartSendDate INTEGER NOT NULL DEFAULT 0,FinishSendDate INTEGER NOT NULL DEFAULT 0);");
					// Existing observations get -1 here, the same default onCreate declares.
					addColumn(db, "observations", "serverOriginalUID", "INTEGER NOT NULL DEFAULT -1");
					Timber.i("Update 10 -> 11 complete!");
				}
				case 11:{
					Timber.i("Performing update 11 -> 12, creating mission stream table");
					// IF NOT EXISTS lets this step run again on a database that already has the
					// table without failing.
					db.execSQL("CREATE TABLE IF NOT EXISTS mission_stream(_id INTEGER PRIMARY KEY,serverid INTEGER NOT NULL DEFAULT 0,username TEXT,createddate INTEGER NOT NULL DEFAULT 0,downloadeddate INTEGER NOT NULL DEFAULT 0,thumbnailurl TEXT,previewurl TEXT,firstseendate INTEGER NOT NULL DEFAULT 0,wasupdated INTEGER NOT NULL DEFAULT 0);");
				}
				case 12:{
					Timber.i("Performing update 12 -> 13, upgrading tracking table");
					// These columns are nullable with no default, so existing tracks get NULL in
					// each of them.
					addColumn(db, "tracks", "observationID", " INTEGER");
					addColumn(db, "tracks", "signature", " TEXT");
					addColumn(db, "tracks", "serverUri", " TEXT");
					addColumn(db, "tracks", "finished", " INTEGER");
					addColumn(db, "tracks", "serverKnowsFinished", " INTEGER");
					// This break ends the fall-through chain, and the is_uploading_now step after
					// the switch runs next.
					break;
				}
				// A database already at version 13 skips every migration here but still reaches
				// the is_uploading_now step after the switch; if that column already exists, the
				// duplicate-column error is absorbed by addColumn.
				case 13:{
					break;
				}

				// Any oldVersion outside 1 to 13, such as 0 or 14, ends up here. The exception
				// text reports both versions, and the finally block still resets the flag.
				default: {
					throw new IllegalStateException("onUpgrade() with unknown newVersion " + newVersion + ", old version was " + oldVersion);
				}

			}

			//runs after every upgrade path
			addColumn(db, "observations", "is_uploading_now", "INTEGER NOT NULL DEFAULT 0");

			} finally {
				// Runs whether the switch finished normally or threw, so isUpdating never stays
				// true after a failed migration.
				updating = false;
			}

		}
	}

}
