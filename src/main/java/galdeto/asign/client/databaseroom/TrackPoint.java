/*
 * Holds one stored track position and persists itself through the TrackPoint DAO that the database
 * singleton returns. save() picks insert or update from the id, so a new point takes the row id
 * the insert returns. After that, reload() can read the same row back by that id. The DAO also
 * maps rows back into new instances through the no-argument constructor and the setters.
 */
package galdeto.asign.client.databaseroom;

import androidx.annotation.NonNull;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;

/**
 * One recorded position of a track.
 */
public class TrackPoint {

    /**
     * Row id: 0 until the first save(), after which it holds the id the insert returned.
     */
    private long id;
    private long trackID;
    private long timestamp;
    private double latitude;
    private double longitude;
    private int accuracy;
    private double altitude;
    private double speed;
    /**
     * Public and written directly by the DAO. It is stored as 1 or 0 in is_uploaded, and only
     * points still at 0 are returned by the unsent-point queries.
     */
    public boolean isUploaded;
    /**
     * Default only for points built with the no-argument constructor; loading a row overwrites it
     * with the stored column, which may be null.
     */
    private String provider = "GPS/NET";

    public TrackPoint() {
    }

    public TrackPoint(long id, long trackID, long timestamp, double latitude, double longitude,
                      int accuracy, double altitude, double speed, boolean isUploaded, String provider) {
        this.id = id;
        this.trackID = trackID;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.altitude = altitude;
        this.speed = speed;
        this.isUploaded = isUploaded;
        this.provider = provider;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Zero and negative ids both count as unsaved, so save() inserts instead of updating.
     */
    public boolean hasId() {
        return id > 0;
    }

    public long getTrackID() {
        return trackID;
    }

    public void setTrackID(long trackID) {
        this.trackID = trackID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Returns the lock the DAO holds for the whole TrackPoint table, not one that belongs to this
     * point alone.
     */
    public TableRowLock<TrackPoint> getClassTableRowLock() {
        return AppDatabaseRoom.getInstance().trackPointDao().getRowLock();
    }

    /**
     * Example: a new point with id 0 is inserted, the insert binds 0 as NULL so SQLite assigns the
     * next row id, say 42, and 42 is stored and returned; a second call then updates row 42.
     */
    public long save() {
        if (hasId()) {
            AppDatabaseRoom.getInstance().trackPointDao().update(this);
        } else {
            setId(AppDatabaseRoom.getInstance().trackPointDao().insert(this));
        }
        return getId();
    }

    /**
     * Returns a new object rather than refreshing this one, and null if no row has this id any
     * more.
     */
    public TrackPoint reload() {
        return AppDatabaseRoom.getInstance().trackPointDao().getTrackPointWithId(getId());
    }

    @NonNull
    @Override
    public String toString() {
        // Accuracy, altitude, speed and provider are left out of this text.
        return "TrackPoint{" +
                "id=" + id +
                ", trackID=" + trackID +
                ", timestamp=" + timestamp +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", isUploaded=" + isUploaded +
                '}';
    }
}
