/*
 * Deletes photos together with what hangs off them: the referenced location row, the region rows
 * and their files, and the photo's image and thumbnail files. Each public method opens the
 * PhotoDatabase at the start and closes it at the end, leaving it closed for any caller that
 * relied on it being open. The private helpers assume the database is already open. The results of
 * File.delete are ignored.
 */
package galdeto.asign.un.db;

import android.database.Cursor;

import java.io.File;
import java.util.Calendar;

public class PhotoDatabaseOps {

	private PhotoDatabase database;

	public PhotoDatabaseOps(PhotoDatabase database){
		if(database == null)
			throw new IllegalArgumentException("Database cannot be null");
		else
			this.database = database;
	}
	
	public void deletePhoto(long id){
		database.open();
		Cursor cr = database.query("SELECT location, path, thumb_path " +
				"FROM photo WHERE _id = " + id);
		
		// When no row matches, no files are touched and the later DELETE simply removes nothing.
		if(cr.moveToFirst()){
			if(!cr.isNull(0)){
				long locationId = cr.getLong(0);
				deleteLocation(locationId);
			}
			deletePhotoRegions(id);
			String path = cr.getString(1);
			String thumbPath = cr.getString(2);
			new File(path).delete();
			new File(thumbPath).delete();
		}
		database.exec("DELETE FROM photo WHERE _id = " +id);
		cr.close();
		database.close();
	}
	
	public void deleteAllPhotos(){
		database.open();
		Cursor cr = database.query("SELECT _id, location, path, thumb_path " +
				"FROM photo");
		while(cr.moveToNext()){
			long id = cr.getLong(0);
			if(!cr.isNull(1)){
				long locationId = cr.getLong(1);
				deleteLocation(locationId);
			}
			deletePhotoRegions(id);
			String path = cr.getString(2);
			String thumbPath = cr.getString(3);
			new File(path).delete();
			new File(thumbPath).delete();
		}
		cr.close();
		// One statement removes every photo row after the loop has cleaned up each row's
		// dependents.
		database.exec("DELETE FROM photo");
		database.close();
	}

	/**
	 * Timestamps are compared in milliseconds from getTimeInMillis. The count is the number of
	 * rows the SELECT returned under the same timestamp < targetTime condition the final DELETE
	 * uses, so three matching rows return 3.
	 */
	public int deletePhotosOlderThan(Calendar time){
		int numPhotosDeleted = 0;
		database.open();
		long targetTime = time.getTimeInMillis();
		Cursor cr = database.query("SELECT _id, location, path, thumb_path " +
				"FROM photo WHERE timestamp < " 
				+ targetTime);
		while(cr.moveToNext()){
			long id = cr.getLong(0);
			if(!cr.isNull(1)){
				long locationId = cr.getLong(1);
				deleteLocation(locationId);
			}
			deletePhotoRegions(id);
			String path = cr.getString(2);
			String thumbPath = cr.getString(3);
			new File(path).delete();
			new File(thumbPath).delete();
			numPhotosDeleted++;
		}
		cr.close();
		database.exec("DELETE FROM photo WHERE timestamp < " 
				+ targetTime);
		database.close();
		return numPhotosDeleted;
	}
	
	/**
	 * Region files are removed first because their paths come from the rows this method then
	 * deletes.
	 */
	private void deletePhotoRegions(long parentId){
		//delete regions from file system
		Cursor cr = database.query("SELECT path FROM photo_region " +
				"WHERE parent = " + parentId);
		while(cr.moveToNext()){
			String path = cr.getString(0);
			new File(path).delete();
		}
		cr.close();
		// then from db
		database.exec("DELETE FROM photo_region " +
				"WHERE parent = " + parentId);
	}
	
	private void deleteLocation(long id){
		String sql = "DELETE FROM location WHERE _id = " + id;
		database.exec(sql);
	}
}
