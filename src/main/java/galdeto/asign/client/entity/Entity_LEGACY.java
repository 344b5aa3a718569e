package galdeto.asign.client.entity;

import android.location.Location;

import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.api.Priority;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base class for entities.
 */

public abstract class Entity_LEGACY {

    private static final String FIELD_LATITUDE = "latitude";
    private static final String FIELD_LONGITUDE = "longitude";
    private static final String FIELD_PROVIDER = "location_provider";
    private static final String FIELD_ACCURACY = "accuracy";
    private static final String FIELD_ALTITUDE = "altitude";

    public static final String FIELD_ORIGINAL_LOCATION = "original_location";
    private static final String FIELD_VOICE_CAPTION = "voicecaption";
    private static final String FIELD_CAPTION = "caption";
    private static final String FIELD_PRIORITY = "priority";
    private static final String FIELD_IS_UPLOADING_NOW = "is_uploading_now";

    public enum Type {
        PHOTO, AUDIO, VIDEO, TEXT, TRACK, UNKNOWN, FORMS;

        /**
         * Decodes by ordinal, so it inverts getCode only while the constant order matches the
         * codes. FORMS is 6 and UNKNOWN is 5. Out-of-range or negative values map to UNKNOWN.
         */
        public static Type fromInt(int x) {
            Type[] vals = values();
            if (x < vals.length && x >= 0)
                return vals[x];

            return UNKNOWN;
        }

        /**
         * These codes must stay equal to the ordinals. Reordering the constants or inserting one
         * would make fromInt decode stored codes wrongly.
         */
        public int getCode() {
            switch (this) {
                case PHOTO:
                    return 0;
                case AUDIO:
                    return 1;
                case VIDEO:
                    return 2;
                case TEXT:
                    return 3;
                case TRACK:
                    return 4;
                case FORMS:
                    return 6;
                default:
                    return 5;
            }
        }
    }

    /**
     * -1 marks an ID not yet assigned; hasId depends on this.
     */
    private long mId = -1;
    private String mHash = "";
    private String mSignature = "";
    private long mCreated = -1;
    private String mFileName = "";
    private long mFileSize = -1;
    private boolean mReadyToUpload;
    private long mUploadedTimeStamp = -1;
    public String serverURI;
    public String username;
    public long beginSendToServerTime;
    public long addedToAsignTime;
    public long geoLocationTime;
    public long serverOriginalUID = -1;
    private long mDeleted;
    /**
     * Properties are keyed by name, so putting a property with an existing name replaces the old
     * one.
     */
    private HashMap<String, Property> mProperties = new HashMap<>();
    private Location mLocation;


    public Entity_LEGACY() {
    }

    /**
     * Create Entity with basic attributes
     *
     * @param id
     * @param hash
     * @param created
     */
    public Entity_LEGACY(long id, String hash, long created) {
        mId = id;
        mHash = hash;
        mCreated = created;
    }

    public boolean hasId() {
        // An ID of -1 means none. Any other value, including 0, counts as an ID.
        return mId != -1;
    }

    /**
     * Get the ID of this Entity.
     *
     * @return ID of the entity
     */
    public long getId() {
        return mId;
    }

    /**
     * Set the ID of this Entity.
     *
     * @param id
     */
    public void setId(long id) {
        mId = id;
    }

    /**
     * Get the unique hash of this Entity.
     *
     * @return unique hash for the entity
     */
    public String getHash() {
        return mHash;
    }

    /**
     * Set the unique hash for this Entity.
     *
     * @param hash
     */
    public void setHash(String hash) {
        mHash = hash;
    }

    /**
     * Get the unique signature of this enitity
     *
     * @return signature for the entity
     */
    public String getSignature() {
        return mSignature;
    }

    /**
     * Set the signature for this entity
     *
     * @param signature
     */
    public void setSignature(String signature) {
        mSignature = signature;
    }

    /**
     * Generate a signature from a hash and a timestamp.
     *
     * @param hash
     * @param created
     */
    public static String generateASIGNSignature(String hash, long created) {
        // The hash and the decimal timestamp are joined before hashing. Hash "ab" with created
        // 1700 hashes "ab1700".
        return Hash.hashString(hash + Long.toString(created));
    }

    /**
     * Get the creation time of this entity.
     *
     * @return creation timestamp
     */
    public long getCreated() {
        return mCreated;
    }

    /**
     * Set the creation time of this entity.
     *
     * @param time creation timestamp
     */
    public void setCreated(long time) {
        mCreated = time;
    }

    /**
     * Check if the entity is a photo.
     *
     * @return true if the entity is a photo.
     */
    public boolean isPhoto() {
        return Type.PHOTO.equals(getType());
    }

    /**
     * Check if the entity is a audio file.
     *
     * @return true if the entity is a audio file.
     */
    public boolean isAudio() {
        return Type.AUDIO.equals(getType());
    }

    /**
     * Check if the entity is a video file.
     *
     * @return true if the entity is a video file.
     */
    public boolean isVideo() {
        return Type.VIDEO.equals(getType());
    }

    /**
     * Check if the entity is a text caption.
     *
     * @return true if the entity is a text caption.
     */
    public boolean isText() {
        return Type.TEXT.equals(getType());
    }

    /**
     * Check if the entity is a form
     *
     * @return true if the entity is a forms.
     */
    public boolean isForm() {
        return Type.FORMS.equals(getType());
    }

    /**
     * Set the file name for this entity
     *
     * @param fileName
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * get the file name of this entity
     *
     * @return
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * Set the file size for this entity
     *
     * @param fileSize
     */
    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    /**
     * get the file size of this entity
     *
     * @return
     */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * Check if this entity is ready for upload
     *
     * @return true if it is ready, false otherwise
     */
    public boolean readyForUpload() {
        return mReadyToUpload;
    }

    /**
     * Set a flag that this entity is ready to be uploaded
     *
     * @param ready
     */

    public void setReadyForUpload(boolean ready) {
        mReadyToUpload = ready;
    }

    /**
     * @return true if this entity is already uploaded
     */
    public boolean isUploaded() {
        // Both the initial -1 and 0 mean not uploaded; only a positive timestamp counts.
        return mUploadedTimeStamp > 0;
    }

    /**
     * Sets the time when the file was uploaded
     *
     * @param time
     */
    public void setUploadedTime(long time) {
        mUploadedTimeStamp = time;
    }

    /**
     * @return timeStamp of the upload
     */
    public long getUploadedTime() {
        return mUploadedTimeStamp;
    }

    /**
     * Type of the entity. Each entity should override this function.
     *
     * @return type of the entity.
     */
    public abstract Type getType();

    /**
     * Get the server host.
     *
     * @return host part of the server URI, or "null" if there is none
     */
    public String serverHost() {
        // Returns the text before the first colon. "host:8080" gives "host", and a URI without a
        // colon is returned whole. A null or empty URI gives the four-letter string "null", never
        // a null reference.
        if (serverURI != null)
            if (serverURI.contains(":"))
                return serverURI.substring(0, serverURI.indexOf(":"));
            else if (serverURI.length() > 0)
                return serverURI;
        return "null";
    }

    /**
     * Gets the deleted mark of the entity
     *
     * @return deleted mark
     */
    public long isDeleted() {
        // This is a numeric mark, not a boolean; callers compare the value themselves.
        return mDeleted;
    }

    /**
     * Mark the entity as deleted or not
     *
     * @param deleted
     */

    public void setDeleted(long deleted) {
        mDeleted = deleted;
    }


    /**
     * Put a property to the entity
     */
    public void put(Property property) { mProperties.put(property.getName(), property); }

    /**
     * Remove a property from the entity
     */
    public void remove(Property property) { mProperties.remove(property.getName()); }

    public void remove(String propertyName) { mProperties.remove(propertyName); }

    public boolean has(String propertyName) { return mProperties.containsKey(propertyName); }

    public Collection<Property> properties() { return mProperties.values(); }


    public void putString(String key, String value) { put(new Property(key, value)); }

    public void putInt(String key, int value) { put(new Property(key, value)); }

    public void putLong(String key, long value) { put(new Property(key, value)); }

    public void putFloat(String key, float value) { put(new Property(key, value)); }

    public void putDouble(String key, double value) { put(new Property(key, value)); }

    public void putArray(String key, JSONArray value) { put(new Property(key, value)); }

    public void putObject(String key, JSONObject value) { put(new Property(key, value)); }

    /**
     * A missing key returns -1. Callers cannot tell this from a stored -1.
     */
    public int getInt(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? property.getInt() : -1;
    }

    /**
     * A missing key returns -1, the same as a stored -1.
     */
    public long getLong(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? property.getLong() : -1;
    }

    /**
     * A missing key returns 0. The value is read as a double and narrowed.
     */
    public float getFloat(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? (float) property.getDouble() : 0;
    }

    public double getDouble(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? property.getDouble() : 0;
    }

    /**
     * A missing key returns an empty string, never null; hasVoiceCaption relies on this.
     */
    public String getString(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? property.getString() : "";
    }

    /**
     * A missing key returns null.
     */
    public JSONArray getArray(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? property.getArray() : null;
    }

    public JSONObject getObject(String propertyKey) {
        Property property = mProperties.get(propertyKey);
        return property != null ? property.getObject() : null;
    }

    /**
     * Get the voice caption file for this entity.
     *
     * @return file name for the voice caption data if any, empty string otherwise
     */
    public String getVoiceCaptionFile() {
        return getString(FIELD_VOICE_CAPTION);
    }

    /**
     * Check if there is a voice caption file for this entity.
     *
     * @return true if there is a voice caption file for this entity.
     */
    public boolean hasVoiceCaption() {
        // An empty file name counts the same as no voice caption.
        return getVoiceCaptionFile().length() > 0;
    }

    /**
     * Set a voice captiong file for this entity.
     *
     * @param voiceCaptionFile
     */
    public void setVoiceCaptionFile(String voiceCaptionFile) {
        putString(FIELD_VOICE_CAPTION, voiceCaptionFile);
    }

    /**
     * Get the text caption of this entity
     *
     * @return text caption
     */
    public String getCaption() {
        return getString(FIELD_CAPTION);
    }

    /**
     * Set a text caption for the entity
     *
     * @param caption
     */
    public void setCaption(String caption) {
        putString(FIELD_CAPTION, caption);
    }

    /**
     * @return Original location of the entity
     */
    public JSONObject getOriginalLocation() {
        return getObject(FIELD_ORIGINAL_LOCATION);
    }

    /**
     * Set original location of the entity
     *
     * @param location
     */
    public void setOriginalLocation(JSONObject location) {
        putObject(FIELD_ORIGINAL_LOCATION, location);
    }

    /**
     * @return priority of the entity
     */
    public Priority getPriority() {
        // The stored text must be a Priority constant name as written by setPriority; Enum.valueOf
        // throws on any other text. An absent key gives NONE.
        if (has(FIELD_PRIORITY))
            return Priority.valueOf(getString(FIELD_PRIORITY));

        return Priority.NONE;
    }

    /**
     * set the priority of the entity
     *
     * @param priority
     */
    public void setPriority(Priority priority) {
        // Stores the constant name so getPriority can read it back with valueOf.
        putString(FIELD_PRIORITY, priority.name());
    }

    /**
     * @return location of the entity
     */
    public Location getLocation() {
        // Never returns null. Without a usable location it returns a fresh Location with an empty
        // provider and zero coordinates.
        if (hasLocation()) {
            return mLocation;
        }

        return new Location("");
    }

    /**
     * Set the location of the entity
     *
     * @param location
     */
    public void setLocation(Location location) {
        mLocation = location;
    }

    public Location getLegacyLocation() {
        // Location built from the stored properties
        Location location = new Location(getString(FIELD_PROVIDER));
        // Missing latitude or longitude properties read as 0.
        location.setLatitude(getDouble(FIELD_LATITUDE));
        location.setLongitude(getDouble(FIELD_LONGITUDE));
        // Altitude and accuracy are set only when stored, so the Location's has-altitude and
        // has-accuracy flags stay false otherwise.
        if (has(FIELD_ALTITUDE))
            location.setAltitude(getDouble(FIELD_ALTITUDE));
        if (has(FIELD_ACCURACY))
            location.setAccuracy(getFloat(FIELD_ACCURACY));

        return location;
    }
    /**
     * Check if the entity has a location with it.
     *
     * @return true if location is available
     */
    public boolean hasLocation() {
        // A location at exactly 0,0 is treated as absent.
        return mLocation != null && (mLocation.getLatitude() != 0 || mLocation.getLongitude() != 0);
    }


    public void setIsUploadingNow(boolean value) { putInt(FIELD_IS_UPLOADING_NOW, value ? 1 : 0); }

    /**
     * An absent key reads as -1, so it counts as not uploading.
     */
    public boolean isUploadingNow() { return getInt(FIELD_IS_UPLOADING_NOW) == 1; }
}
