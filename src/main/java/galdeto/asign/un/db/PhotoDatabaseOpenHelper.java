/*
 * Defines the schema of four tables and creates them when Android first opens the database file.
 * SQLiteOpenHelper calls onCreate only when the file does not yet exist, so editing a statement
 * here has no effect on a database already created. onUpgrade, which runs when DB_VERSION rises,
 * does nothing.
 */
package galdeto.asign.un.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PhotoDatabaseOpenHelper extends SQLiteOpenHelper{
	
	private static final String TAG         = "PhotoDatabaseOpenHelper";
	private static final String DB_NAME     = "asign";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases instead of
	 * onCreate.
	 */
	private static final int    DB_VERSION  = 1;
	
	/**
	 * The column order here fixes the positions read by PhotoDatabase.cursorToLocation.
	 */
	private static final String CREATE_TABLE_LOCATION =	
			"create table " + PhotoDatabase.TABLE_LOCATION  + " (" +
			"_id integer primary key autoincrement," +
			"provider"  + " text not null, " +
			"timestamp" + " int not null," +
			"latitude"  + " real not null, " +
			"longitude" + " real not null," +
			"accuracy"  + " real, " +
			"altitude"  + " real" +
			");";
	
	/**
	 * location holds a location row's _id or NULL; column positions must match cursorToPhoto.
	 */
	private static final String CREATE_TABLE_PHOTO =
			"create table " + PhotoDatabase.TABLE_PHOTO     + " (" + 
			"_id integer primary key autoincrement, " +
			"location"      + " int," +
			"path"		    + " text not null, " +
			"hash"   		+ " text not null, " +
			"size"   		+ " int not null," +
			"width"			+ " int not null, " +
			"height"		+ " int not null," +
			"timestamp"		+ " int not null, " +
			"preview_sent"	+ " int not null, " +
			"thumb_path"	+ " text not null," +
			"caption"		+ " text, " +
			"direction"     + " int, " +
			"camera_make"   + " text, " +
			"camera_model"  + " text" +
			");";
	
	/**
	 * Positions must match cursorToPhotoRegion, and parent holds a photo _id.
	 */
	private static final String CREATE_TABLE_PHOTO_REGION = 
			"create table " + PhotoDatabase.TABLE_PHOTO_REGION + " (" +
			"_id integer primary key autoincrement, " +
			"parent"    + " int not null," + //id of parent photo
			"server_id" + " int not null," +
			"path"      + " text not null, " +
			"hash"      + " text not null, " +
			"size"      + " int not null," +
			"x"         + " int not null, " +
			"y"         + " int not null, " +
			"width"     + " int not null, " +
			"height"    +	" int not null,"  +
			"quality"   + " int not null" +
			");";
	
	/**
	 * The order location, timestamp, body gives positions 1 to 3, matching the TextMessage INDEX
	 * constants.
	 */
	private static final String CREATE_TABLE_TEXT_MESSAGE =
			"create table " + PhotoDatabase.TABLE_TEXT_MESSAGE + " (" +
			"_id integer primary key autoincrement," +
			TextMessage.KEY_LOCATION   + " int," + 
			TextMessage.KEY_TIMESTAMP  + " int," +
			TextMessage.KEY_BODY       +	" text" +
			");";
	
	public PhotoDatabaseOpenHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
    	// A SQLException is logged and stops the sequence, so any table after the failing
    	// statement is not created.
    	try{
    		db.execSQL(CREATE_TABLE_LOCATION);
    		db.execSQL(CREATE_TABLE_PHOTO);
    		db.execSQL(CREATE_TABLE_PHOTO_REGION);
    		db.execSQL(CREATE_TABLE_TEXT_MESSAGE);
    	}catch(SQLException ex){
    		//TODO error handling
    		Log.e(TAG, "Failed to create/open database", ex);
    	}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//no need to do anything yet
	}

}
