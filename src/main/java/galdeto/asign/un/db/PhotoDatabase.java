/*
 * Stores photos, cropped photo regions, text messages and their locations in an SQLite database,
 * and reads them back as objects. Callers must call open before any other method and close
 * afterwards. While the handle is null, the insert methods return -1 and the getters return null
 * or an empty list, but exec and query have no such check. Photos and text messages keep a
 * location only as the row id of a separate location row. Inserts write that row first, and reads
 * resolve it with a second query.
 */
package galdeto.asign.un.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;

public class PhotoDatabase{
	/**
	 * These table names are also used by the open helper to build its create statements.
	 */
	public static final String TABLE_TEXT_MESSAGE  = "text_message";	
	public static final String TABLE_PHOTO         = "photo";
	public static final String TABLE_LOCATION      = "location";
	public static final String TABLE_PHOTO_REGION  = "photo_region";
	
	/**
	 * This is null until open and again after close, and every null check below relies on that.
	 */
	private SQLiteDatabase database;
	private PhotoDatabaseOpenHelper openHelper;
	
	public PhotoDatabase(Context context){
		openHelper = new PhotoDatabaseOpenHelper(context);
		database = null;
	}
	
	/**
	 * On first use, getWritableDatabase makes the helper run onCreate, which builds the schema.
	 */
	public void open(){
		database = openHelper.getWritableDatabase();
	}
	
	public void close(){
		if(database != null){
			database.close();
			database = null;
		}
	}
	
	/**
	 * Runs raw SQL on the open handle; unlike the insert and get methods, it does not check for a
	 * closed database.
	 */
	public void exec(String sql){
		database.execSQL(sql);
	}
	
	public Cursor query(String sql){
		return database.rawQuery(sql, null);
	}
	
	/**
	 * Accuracy and altitude are stored only when the Location reports them; otherwise the columns
	 * stay NULL, so cursorToLocation restores them only when present. Returns the new row id, or
	 * -1 when the database is closed or the insert fails.
	 */
	public long insertLocation(Location location){
		ContentValues values = new ContentValues();
		values.put("provider", location.getProvider());
		values.put("timestamp", location.getTime());
		values.put("latitude", location.getLatitude());
		values.put("longitude", location.getLongitude());
		if(location.hasAccuracy())
			values.put("accuracy", location.getAccuracy());
		if(location.hasAltitude())
			values.put("altitude", location.getAltitude());
			
		return database != null ? database.insert(TABLE_LOCATION, null, values) : -1;
	}
	
	public long insertPhoto(Photo photo){
		ContentValues values = new ContentValues();
		// The location row is written first so its id can go in the photo's location column; if
		// that insert returns -1, the column stays NULL and the photo is saved without a location.
		if(photo.hasLocation()){
			long ref = insertLocation(photo.getLocation());
			if(ref != -1)
				values.put("location", ref);
		}
		
		if(photo.hasDirection())
			values.put("direction", photo.getDirection());
		
		values.put("path", photo.getPath());
		values.put("hash", photo.getHash());
		values.put("size", photo.getSize());
		values.put("width", photo.getWidth());
		values.put("height", photo.getHeight());
		values.put("timestamp", photo.getTimestamp());
		// SQLite has no boolean type, so the flag is stored as 1 or 0.
		values.put("preview_sent", boolToInt(photo.isPreviewSent()));
		values.put("thumb_path", photo.getThumbPath());
		values.put("caption", photo.getCaption());
		values.put("camera_make", photo.getCameraMake());
		values.put("camera_model", photo.getCameraModel());
			
		return database != null ? database.insert(TABLE_PHOTO, null, values) : -1;
	}
	
	/**
	 * parentPhotoId is the _id of the owning photo row; it goes in the not-null parent column that
	 * deletePhotoRegions matches on.
	 */
	public long insertPhotoRegion(PhotoRegion region, long parentPhotoId){
		ContentValues values = new ContentValues();
		values.put("server_id",	region.getServerId());
		values.put("path", 		region.getPath());
		values.put("hash",		region.getHash());
		values.put("size",		region.getSize());
		values.put("x",			region.getX());
		values.put("y",			region.getY());
		values.put("width",		region.getWidth());
		values.put("height",	region.getHeight());
		values.put("quality",	region.getQuality());
		values.put("parent",    parentPhotoId);
		
		return database != null ? database.insert(TABLE_PHOTO_REGION, null, values) : -1;
	}
	
	public long insertTextMessage(TextMessage textMessage){
		ContentValues values = new ContentValues();
		values.put(TextMessage.KEY_TIMESTAMP, textMessage.getTimestamp());
		values.put(TextMessage.KEY_BODY, textMessage.getBody());
		if(textMessage.hasLocation()){
			long ref = insertLocation(textMessage.getLocation());
			if(ref != -1)
				values.put(TextMessage.KEY_LOCATION, ref);
		}
		return database != null ? database.insert(TABLE_TEXT_MESSAGE, null, values) : -1;
	}
	
	public Location getLocation(long id){
		Location result = null;
		if(database != null){
			// The numeric id goes straight into the selection; only the first matching row is
			// read, and the result is null when no row matches.
			String selection = "_id=" + id;
			Cursor cr = database.query(TABLE_LOCATION, null, selection,
					null, null, null, null);
			if(cr.moveToFirst())
				result = cursorToLocation(cr);
			cr.close();
		}
		return result;
	}
	
	public Photo getPhoto(long id){
		Photo photo = null;
		if(database != null){
			String selection = "_id=" + id;
			Cursor cr = database.query(TABLE_PHOTO, null, selection,
				null, null, null, null);
			if(cr.moveToFirst())
				photo = cursorToPhoto(cr);
			cr.close();
		}
		return photo;
	}
	
	public Photo getPhoto(String hash){
		Photo photo = null;
		String where = "hash=?";
		// The hash is bound as an argument; if several photos share a hash, the first row the
		// cursor returns wins.
		String[] whereArgs = {String.valueOf(hash)};
		if(database != null){
			Cursor cr = database.query(TABLE_PHOTO, null, where, 
					whereArgs, null, null, null);
			if(cr.moveToNext())
				photo = cursorToPhoto(cr);
			cr.close();
		}
		return photo;
	}
	
	public ArrayList<Photo> getAllPhotos(){
		ArrayList<Photo> list = new ArrayList<Photo>();
		if(database != null){
			// Sorted by timestamp ascending; each photo with a location costs one extra query in
			// cursorToPhoto.
			Cursor cr = database.query(TABLE_PHOTO, null, null, 
					null, null, null, "timestamp");
			while(cr.moveToNext()){
				Photo photo = cursorToPhoto(cr);
				list.add(photo);
			}
			cr.close();
		}
		return list;
	}
	
	public ArrayList<TextMessage> getAllTextMessages(){
		ArrayList<TextMessage> list = new ArrayList<TextMessage>();
		if(database != null){
			Cursor cr = database.query(TABLE_TEXT_MESSAGE, null, 
					null, null, null, null, "timestamp");
			while(cr.moveToNext()){
				long pLocation;
				long pTimestamp;
				String pBody;
				TextMessage textMessage;
				Location location = null;
				
				// A NULL location column becomes -1, the sentinel for no location.
				pLocation = cr.isNull(TextMessage.INDEX_LOCATION) ? -1 : 
					cr.getLong(TextMessage.INDEX_LOCATION);
				if(pLocation != -1){
					location = getLocation(pLocation);
				}
				
				pTimestamp = cr.getLong(TextMessage.INDEX_TIMESTAMP);
				pBody = cr.getString(TextMessage.INDEX_BODY);
				textMessage = new TextMessage(pTimestamp, pBody, location);
				list.add(textMessage);
			}
			cr.close();
		}
		return list;
	}
	
	public PhotoRegion getPhotoRegion(String hash){
		PhotoRegion region = null;
		if(database != null){
			String selection = "hash=?";
			String[] selectionArgs = {String.valueOf(hash)};
			Cursor cr = database.query(TABLE_PHOTO_REGION, null, selection,
					selectionArgs, null, null, null);
			if(cr.moveToFirst()){
				region = cursorToPhotoRegion(cr);
			}
			cr.close();
		}
		return region;
	}
	
	/*
	 * Note, the following three methods are very tightly coupled to their
	 * respective classes. If changes are made to those classes, these 
	 * methods will need to change appropriately.
	 */
	private Location cursorToLocation(Cursor cr){
		// Reads by position in the order of CREATE_TABLE_LOCATION: 1 provider, 2 timestamp, 3
		// latitude, 4 longitude, 5 accuracy, 6 altitude; position 0 (_id) is not read.
		Location location = new Location(cr.getString(1));
		location.setTime(cr.getLong(2));
		location.setLatitude(cr.getDouble(3));
		location.setLongitude(cr.getDouble(4));
		
		if(!cr.isNull(5))
			location.setAccuracy(cr.getFloat(5));
		
		if(!cr.isNull(6))
			location.setAltitude(cr.getDouble(6));
			
		return location;
	}
	
	private Photo cursorToPhoto(Cursor cr){
		//creates Photo instance from cursor
		//i.e. retrieves photo from database
		Photo photo = new Photo();
		// Positions follow CREATE_TABLE_PHOTO: 0 _id, 1 location, then 2 path through 13
		// camera_model.
		photo.setId(cr.getLong(0));
		photo.setPath(cr.getString(2));
		photo.setHash(cr.getString(3));
		photo.setSize(cr.getInt(4));
		photo.setWidth(cr.getInt(5));
		photo.setHeight(cr.getInt(6));
		photo.setTimestamp(cr.getLong(7));
		photo.setPreviewSent(intToBool(cr.getInt(8)));
		photo.setThumbPath(cr.getString(9));
		photo.setCaption(cr.getString(10));
		
		if(!cr.isNull(11))
			photo.setDirection(cr.getInt(11));

		// The location id in column 1 is resolved by a separate getLocation query, so the database
		// must still be open here.
		if(!cr.isNull(1)){
			long locID = cr.getLong(1);
			Location location = getLocation(locID);
			photo.setLocation(location);
		}
		
		if(!cr.isNull(12))
			photo.setCameraMake(cr.getString(12));
		
		if(!cr.isNull(13))
			photo.setCameraModel(cr.getString(13));
		
		return photo;
	}
	
	private PhotoRegion cursorToPhotoRegion(Cursor cr){
		PhotoRegion pr = new PhotoRegion();
		// Column 1 is the parent photo id; getPhoto loads the whole parent, which is null if that
		// photo row no longer exists.
		pr.setParent(getPhoto(cr.getInt(1)));
		pr.setServerId(cr.getInt(2));
		pr.setPath(cr.getString(3));
		pr.setHash(cr.getString(4));
		pr.setSize(cr.getInt(5));
		pr.setX(cr.getInt(6));
		pr.setY(cr.getInt(7));
		pr.setWidth(cr.getInt(8));
		pr.setHeight(cr.getInt(9));
		pr.setQuality(cr.getInt(10));
		return pr;
	}
	
	/**
	 * Pairs with intToBool, under which any nonzero value reads back as true.
	 */
	private int boolToInt(boolean b){return b ? 1 : 0;}
	private boolean intToBool(int i){return i != 0;}
}
