/*
 * Holds the state shared by every kind of observation: identity, creation and upload timestamps,
 * position, signing details, and deletion and upload flags. Subclasses set the type through the
 * package-private setter. They must also override the persistence methods (row lock, save, remove,
 * reload, mark deleted on server), because the base versions only throw. Upload state is read from
 * receivedAtServerDate: isUploaded and isUploadingNow both depend on it, and markAsReceived sets
 * it while clearing the ready flag. Position helpers convert to and from android.location.Location
 * and turn NaN coordinates into 0.0.
 */
package galdeto.asign.client.databaseroom.observation;

import android.location.Location;

import galdeto.asign.client.databaseroom.threadsafety.TableRowLock;
import galdeto.asign.client.util.Hash;

import java.util.Date;

import timber.log.Timber;

public class Observation {

    private long id;

    private String dataHash;

    /**
     * Set only through the package-private setTypeEnum, so only classes in this package choose the
     * type.
     */
    private Type typeEnum;

    private Date createdDate;
    private boolean readyToUpload;
    private Date receivedAtServerDate;
    private Date addedToAsignDate;
    private Date sentToServerDate;
    private Date geoLocationDate;
    private double latitude;
    private double longitude;
    private float accuracy;
    private double altitude;
    private String geoProvider;
    /**
     * Provider names that can be stored in geoProvider; whatever value is stored becomes the
     * provider of the Location built by makeLocationObject.
     */
    public static final String LOCATION_PROVIDER_IMPORT = "import";
    public static final String LOCATION_PROVIDER_AUTO = "auto";
    public static final String LOCATION_PROVIDER_MANUAL = "manual";
    private String signature;
    private String username;
    private String serverURI;
    private boolean isDeleted;
    private boolean isDeletedOnServer;
    private boolean isUploadingNow;

    public Observation() {
    }

    // Common methods

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDataHash() { return dataHash; }

    public void setDataHash(String dataHash) { this.dataHash = dataHash; }

    public Type getTypeEnum() {
        return typeEnum;
    }

    /**
     * Package-private so that subclasses in this package can fix their own type in their
     * constructors.
     */
    void setTypeEnum(Type typeEnum) {
        this.typeEnum = typeEnum;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isReadyToUpload() {
        return this.readyToUpload;
    }

    public void setReadyToUpload(boolean readyToUpload) {
        this.readyToUpload = readyToUpload;
    }

    public Date getReceivedAtServerDate() {
        return receivedAtServerDate;
    }

    public void setReceivedAtServerDate(Date receivedAtServerDate) {
        this.receivedAtServerDate = receivedAtServerDate;
    }

    public Date getAddedToAsignDate() {
        return addedToAsignDate;
    }

    public void setAddedToAsignDate(Date addedToAsignDate) {
        this.addedToAsignDate = addedToAsignDate;
    }

    public Date getSentToServerDate() {
        return sentToServerDate;
    }

    public void setSentToServerDate(Date sentToServerDate) {
        this.sentToServerDate = sentToServerDate;
    }

    public Date getGeoLocationDate() {
        return geoLocationDate;
    }

    public void setGeoLocationDate(Date geoLocationDate) {
        this.geoLocationDate = geoLocationDate;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Sets the latitude; a NaN value is stored as 0.0 (Null Island).
     */
    public void setLatitude(double latitude) {
        this.latitude = sanitiseDouble(latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Sets the longitude; a NaN value is stored as 0.0 (Null Island).
     * @param longitude -180 to 180
     */
    public void setLongitude(double longitude) {
        this.longitude = sanitiseDouble(longitude);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getGeoProvider() {
        return geoProvider;
    }

    public void setGeoProvider(String geoProvider) {
        this.geoProvider = geoProvider;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    public boolean isDeleted() {
        return this.isDeleted;
    }

    public void setDeleted(boolean deleted) {
        this.isDeleted = deleted;
    }

    /**
     * True only while the flag is set and no receipt date exists. Once markAsReceived sets the
     * date, this returns false even if the flag was never cleared.
     */
    public boolean isUploadingNow() {
        return this.isUploadingNow && receivedAtServerDate == null;
    }

    public void setUploadingNow(boolean uploadingNow) {
        this.isUploadingNow = uploadingNow;
    }

    public boolean isDeletedOnServer() {
        return isDeletedOnServer;
    }

    public void setDeletedOnServer(boolean deletedOnServer) {
        isDeletedOnServer = deletedOnServer;
    }

    // Common methods to be overridden at sub-class level

    public TableRowLock getClassTableRowLock() {
        // Each of these base methods throws a RuntimeException naming the concrete class. A
        // subclass that does not override one therefore fails at run time when it is called, not
        // at compile time.
        throw new RuntimeException("Subclass " + this.getClass().getName() + " must override getClassTableRowLock");
    }

    public long save() {
        throw new RuntimeException("Subclass " + this.getClass().getName() + " must override save");
    }
    public void remove() {
        throw new RuntimeException("Subclass " + this.getClass().getName() + " must override remove");
    }
    public Observation reload() {
        throw new RuntimeException("Subclass " + this.getClass().getName() + " must override reload");
    }
    public void markAsDeletedFromServer() {
        throw new RuntimeException("Subclass " + this.getClass().getName() + " must override markAsDeletedFromServer");
    }
    // Common methods

    public String serverHost() {
        // Returns the part of serverURI before the first colon, e.g. "example.org:8080" gives
        // "example.org"; a URI with no colon is returned whole. A null or empty URI yields the
        // four-character string "null", not a null reference.
        if (serverURI != null) {
            if (serverURI.contains(":")) {
                return serverURI.substring(0, serverURI.indexOf(":"));
            } else {
                if (serverURI.length() > 0) {
                    return serverURI;
                }
            }
        }
        return "null";
    }

    public boolean serverURIContainsPort() {
        return serverURI != null && serverURI.contains(":");
    }

    public boolean isUploaded() {
        // A receipt date equal to epoch 0 is treated the same as no date, so new Date(0) counts as
        // not uploaded.
        return (receivedAtServerDate != null) && (receivedAtServerDate.getTime() != 0);
    }

    /**
     * Stamps the receipt with the current time and clears both the server-deleted and
     * ready-to-upload flags. After this, isUploaded is true and isUploadingNow is false. Only
     * fields in memory change.
     */
    public void markAsReceived() {
        setReceivedAtServerDate(new Date());
        setDeletedOnServer(false);
        setReadyToUpload(false);
    }

    public boolean hasLocation() {
        // Zero on either axis counts as no location. A real point on the equator or prime
        // meridian, e.g. latitude 0.0 with longitude 31.2, therefore also reports false. NaN
        // inputs end up here as well, because the setters store them as 0.0.
        return latitude != 0.0D && longitude != 0.0D;
    }

    public void setLocation(Location loc) {

        // A null input is logged and ignored, leaving every location field as it was.
        if (loc == null) {
            Timber.e("Can't set location, null input");
            return;
        }

        // Inspect and set the location, or set as NullIsland
        if (Double.isNaN(loc.getLatitude()) || Double.isNaN(loc.getLongitude())) {
            setNullIslandCoordinates();
        } else {
            setLatitude(loc.getLatitude());
            setLongitude(loc.getLongitude());
        }

        // Altitude, accuracy and fix time are copied even when the coordinates were zeroed.
        setAltitude(loc.getAltitude());
        setAccuracy(loc.getAccuracy());
        setGeoLocationDate(new Date(loc.getTime()));
    }

    public Location makeLocationObject() {
        // A null provider falls back to "Unknown", so the built Location always carries a provider
        // name.
        String provider = getGeoProvider();
        if (provider == null) {
            provider = "Unknown";
        }
        Location loc = new Location(provider);
        loc.setLatitude(getLatitude());
        loc.setLongitude(getLongitude());
        loc.setAltitude(getAltitude());
        loc.setAccuracy(getAccuracy());
        // Without a stored fix date, the Location keeps its default time.
        if (getGeoLocationDate() != null) {
            loc.setTime(getGeoLocationDate().getTime());
        }
        return loc;
    }

    /**
     * Any non-NaN value, including infinities, is returned unchanged.
     */
    private Double sanitiseDouble(Double input) {
        if (Double.isNaN(input)) {
            return 0.0D;
        } else {
            return input;
        }
    }

    /**
     * Zero is what hasLocation treats as missing, so these coordinates mark the observation as
     * having no position.
     */
    private void setNullIslandCoordinates() {
        setLatitude(0.0D);
        setLongitude(0.0D);
    }

    /**
     * Appends the decimal timestamp directly after the hash with no separator, e.g. hash "ab" and
     * timestamp 42 give "ab42", then hashes that string with Hash.hashString. The same hash and
     * timestamp must be passed again to reproduce a signature.
     */
    public static String generateASIGNSignature(String observationHash, long timeStamp) {

        StringBuilder stringToHash = new StringBuilder();

        stringToHash.append(observationHash);
        stringToHash.append(Long.toString(timeStamp));

        return Hash.hashString(stringToHash.toString());
    }

    /**
     * Each constant carries an integer code that code() returns, and fromCode maps codes back to
     * constants.
     */
    public enum Type {

        PHOTO(0),
        AUDIO(1),
        VIDEO(2),
        TEXT(3),
        TRACK(4),
        UNKNOWN(5),
        REPORT(6);

        private final int mCode;

        public int code() {
            return this.mCode;
        }

        Type(final int code) {
            mCode = code;
        }

        /**
         * Codes 0 to 4 and 6 map to their constants. Code 5 and any other value, such as -1 or 7,
         * return UNKNOWN, so an unrecognised code never throws.
         */
        public static Type fromCode(int code) {
            switch (code) {
                case 0:
                    return PHOTO;
                case 1:
                    return AUDIO;
                case 2:
                    return VIDEO;
                case 3:
                    return TEXT;
                case 4:
                    return TRACK;
                case 6:
                    return REPORT;
                default:
                    return UNKNOWN;
            }
        }

    }

    /**
     * Prints the raw isUploadingNow field, unlike the getter, which also checks the receipt date.
     */
    @Override
    public String toString() {
        return "Observation{" +
                "id=" + id +
                ", dataHash='" + dataHash + '\'' +
                ", typeEnum=" + typeEnum +
                ", createdDate=" + createdDate +
                ", readyToUpload=" + readyToUpload +
                ", receivedAtServerDate=" + receivedAtServerDate +
                ", addedToAsignDate=" + addedToAsignDate +
                ", sentToServerDate=" + sentToServerDate +
                ", geoLocationDate=" + geoLocationDate +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", altitude=" + altitude +
                ", geoProvider='" + geoProvider + '\'' +
                ", signature='" + signature + '\'' +
                ", username='" + username + '\'' +
                ", serverURI='" + serverURI + '\'' +
                ", isDeleted=" + isDeleted +
                ", isDeletedOnServer=" + isDeletedOnServer +
                ", isUploadingNow=" + isUploadingNow +
                '}';
    }
}
