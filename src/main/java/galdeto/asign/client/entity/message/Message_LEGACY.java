package galdeto.asign.client.entity.message;

import android.location.Location;

import galdeto.asign.client.util.Hash;

import java.util.Locale;

import timber.log.Timber;

/**
 * Class that holds a message.
 */
public class Message_LEGACY {

    private static final String TAG = "Message";

    //field for the ID of this message
    private long mID = -1;

    //field for the message
    private String content = "";

    //Name of the chat receiver
    public String receiverName;

    //Name of the chat sender
    public String senderName;

    /**
     * 0 unless assigned.
     */
    public int type = 0;

    public String typeStr;

    public String coordinateStr;

    public long dateSent;

    public long dateReceived;

    public long dateSeen;

    public long dateResponded;

    private String messageHash = "";

    private String threadHash = "";

    private String nextMessageHash = "";

    private String prevMessageHash = "";

    public long geoAlarmZoneID;


    /**
     * Set the ID of the message.
     */
    public void setId(long aId){
        this.mID = aId;
    }


    /**
     * Get the ID of the message.
     */
    public long getId(){
        return this.mID;
    }

    public boolean hasId() {
        return mID != -1;
    }

    /**
     * Contructor.
     * @param aId ID of the message.
     */
    public Message_LEGACY(long aId){
        this.mID = aId;
    }

    /**
     * Default constructor.
     */
    public Message_LEGACY(){
        //Do nothing, needs to be here due to the other signature.
    }


    /**
     * The text or the path for voice files.
     * @return returns the text or the path for voice files.
     */
    public String getContent(){
        return this.content;
    }

    /**
     * Set the contents.
     * This can be a text message or a string with a path for a voice clip.
     * @param aContent content for the message. Null values are replaced by empty strings
     */
    public void setContent(String aContent){
        // Null is stored as an empty string, so getContent never returns null after this call.
        this.content = aContent == null ? "" : aContent;
    }

    /**
     * Get the unique hash for this message
     *
     * @return
     */
    public String getMessageHash() {
        return messageHash;
    }


    /**
     * Get the thread hash for this message
     *
     * @return
     */
    public String getThreadHash() {
        return threadHash;
    }


    /**
     * Get the next messsagehash in the chain linked list
     *
     * @return
     */
    public String getNextMessageHash() {
        return nextMessageHash;
    }


    /**
     * Get the previous message hash
     *
     * @return
     */
    public String getPrevMessageHash() {
        return prevMessageHash;
    }


    /**
     * Set a messageHash for this message.
     */
    public void setMessageHash(String aMessageHash) {
        this.messageHash = aMessageHash;
    }

    /**
     * Set a threadhash for this message
     *
     * @param aThreadHash
     */
    public void setThreadHash(String aThreadHash) {
        this.threadHash = aThreadHash;
    }


    /**
     * Set a prev message hash for this message
     *
     * @param aprevMessageHash
     */
    public void setPrevMessageHash(String aprevMessageHash) {
        this.prevMessageHash = aprevMessageHash;
    }

    /**
     * Set a next hash for this message in the chain
     *
     * @param aNextMessageHash
     */
    public void setNextMessageHash(String aNextMessageHash) {
        this.nextMessageHash = aNextMessageHash;
    }


    public static String generateMessageHash(String hash, long created) {
        // Joins the hash and the decimal timestamp before hashing. Hash "ab" with created 1700
        // hashes "ab1700".
        return Hash.hashString(hash + Long.toString(created));
    }

    /**
     * Parses the "lat,lon" text written by setCoordinates. Returns null when there is no text,
     * fewer than two comma-separated parts, or a part that is not a number. Parts after the second
     * are ignored.
     */
    public Location coordinate()
    {

        if (coordinateStr == null)
            return null;

        Location location= new Location("MessageDB");
        {
            String[] latlon = coordinateStr.split(",");
            if (latlon.length < 2) {
                Timber.e("coordinateStr corrupt for message: '" + coordinateStr + "'");
                return null;
            }

            double lat = 0.0;
            double lon = 0.0;
            try {
                // Double.valueOf always expects '.' as the decimal point, matching the Double text
                // that setCoordinates writes. "59.9,10.7" gives lat 59.9 and lon 10.7.
                lat = Double.valueOf(latlon[0]);
                lon = Double.valueOf(latlon[1]);
            } catch (NumberFormatException e) {
                Timber.e("coordinateStr corrupt for message: '" + coordinateStr + "'");
                e.printStackTrace();
                return null;
            }

            location.setLatitude(lat);
            location.setLongitude(lon);
        }
        return location;
    }


    public void setCoordinates(Location loc)
    {
        // A null location leaves any earlier coordinate text unchanged.
        if(loc != null)
            coordinateStr = loc.getLatitude()+","+loc.getLongitude();
    }


    @Override
    public String toString()
    {
        // A dateSeen of 0 prints as "UNSEEN". Numbers are formatted with the device's default
        // locale.
        return String.format(Locale.getDefault(),
                "Message %d '%s' for user '%s', sent by '%s', type %d, coordinates %s, sent %s, received %s, seen %s, responded %s, hash %s, prev message %s, next message %s",
                this.getId(), content, receiverName, senderName, type, coordinateStr, dateSent, dateReceived, (dateSeen==0) ? "UNSEEN" : dateSeen, dateResponded, messageHash, prevMessageHash, nextMessageHash);

    }
}
