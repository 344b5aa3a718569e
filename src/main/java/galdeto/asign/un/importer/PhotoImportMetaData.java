/*
 * Carries values supplied alongside a photo file, which PhotoImporter copies into a Photo record.
 * Timestamp and location are fixed by the constructor; the other values start at defaults that the
 * has- methods treat as absent.
 */
package galdeto.asign.un.importer;

import android.location.Location;

/**
 * Contains meta data related to a photo that exists outside of
 * the photo file and must be supplied explicitly.
 */
public class PhotoImportMetaData {

    private String caption = "";

    private long timestamp;

    /**
     * May be null; hasLocation reports which, and PhotoImporter passes it to the Photo either way.
     */
    private Location location;

    /**
     * -1 means no direction; setDirection only accepts 0 to 359, so a value such as 360 or -5
     * leaves the previous value in place.
     */
    private int direction = -1;

    private String cameraMake = "";
    private String cameraModel = "";

    /**
     * When hasCachedHash is true, PhotoImporter uses this instead of hashing the file itself.
     */
    private String cachedHash = null;

    public PhotoImportMetaData(long timestamp, Location location) {
        this.timestamp = timestamp;
        this.location = location;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        // Null is stored as an empty string, so PhotoImporter can call replace on the caption
        // without a null check.
        if (caption == null)
            this.caption = "";
        else
            this.caption = caption;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Location getLocation() {
        return location;
    }

    public boolean hasLocation() {
        return location != null;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int degrees)
    {
        if (degrees >= 0 && degrees < 360)
            direction = degrees;
    }

    public boolean hasDirection() {
        return direction != -1;
    }

    public String getCameraMake() {
        return cameraMake;
    }

    public void setCameraMake(String cameraMake) {
        this.cameraMake = cameraMake;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public String getCachedHash() {
        return cachedHash;
    }

    public void setCachedHash(String cachedHash) {
        this.cachedHash = cachedHash;
    }

    public boolean hasCachedHash() {
        // a valid cached hash is exactly 32 characters long
        return (cachedHash != null && cachedHash.length() == 32);
    }

}
