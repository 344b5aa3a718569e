/*
 * Plain holder for one row of the older trackpoints table. It holds a timestamped position with
 * accuracy, altitude and speed, the id of its track, the position's source and an upload flag. No
 * setter checks its value, so each field holds whatever the row held.
 */
package galdeto.asign.client.entity.tracking;

/**
 * A track point in the older database (table trackpoints).
 */
public class TrackPoint_LEGACY {

    /**
     * -1 marks a point that has no id yet, which hasId reports.
     */
    private long mId = -1;
    private long mTrackID;
    private long mTimestamp;
    private double mLatitude;
    private double mLongitude;
    private int mAccuracy;
    private double mAltitude;
    private double mSpeed;
    /**
     * Reads "GPS/NET" until setProvider replaces it.
     */
    private String mProvider = "GPS/NET";
    /**
     * Public and false until set; it is read and written directly, without accessors.
     */
    public boolean isUploaded;

    public TrackPoint_LEGACY() {
    }

    public boolean hasId() {
        return mId != -1;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getTrackID() {
        return mTrackID;
    }

    public void setTrackID(long trackID) {
        mTrackID = trackID;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public int getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(int accuracy) {
        mAccuracy = accuracy;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public double getSpeed() {
        return mSpeed;
    }

    public void setSpeed(double speed) {
        mSpeed = speed;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }
}
