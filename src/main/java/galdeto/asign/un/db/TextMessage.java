package galdeto.asign.un.db;

import android.location.Location;

/**
 * Immutable text message with a timestamp, a body and an optional location, plus the column names
 * and positions PhotoDatabase uses to store and read it.
 */
public class TextMessage {

	//column indexes in the text_message table
	public static final int INDEX_LOCATION 			= 1;
	public static final int INDEX_TIMESTAMP 		= 2;
	public static final int INDEX_BODY 				= 3;
    
	//used for ContentValues during insert 
    public static final String KEY_LOCATION 		= "location";
    public static final String KEY_TIMESTAMP	    = "timestamp";
    public static final String KEY_BODY	            = "body";
	
    private final long timestamp;
	private final String body;
	private final Location location;
	
	/**
	 * A message built without a location makes hasLocation false, so insertTextMessage writes no
	 * location row for it.
	 */
	public TextMessage(long timestamp, String body){
		this(timestamp, body, null);
	}

	public TextMessage(long timestamp, String body, Location location){
		this.timestamp	    = timestamp;
		this.body			= body;
		this.location		= location;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public String getBody(){
		return this.body;
	}
	
	public boolean hasLocation(){
		return this.location != null;
	}
	
	public Location getLocation(){
		return this.location;
	}
}
