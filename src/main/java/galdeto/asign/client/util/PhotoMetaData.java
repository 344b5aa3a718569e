package galdeto.asign.client.util;

import android.location.Location;

import galdeto.asign.comms.api.Priority;

/**
 * Holds metadata for a photo, gathered from the camera, the file and the user before the photo
 * is imported.
 */
public class PhotoMetaData {
    /** The time of capture */
    private long mCaptureTime = -1L;
    /** Size of file */
    private long mSize = 0L;
    /** File hash */
    private String mHash = "";
    /** Location information */
    private Location mLocation = null;
    /** Location provider (if any) */
    private String mLocationProvider = "";

    /** Whether we have a compass direction */
    private boolean mHasDirection = false;
    /** Compass direction in degrees */
    private int mDirection = 0;

    /** Rotation in degrees to apply to the photo data */
    private int mPhotoOrientation = 0;

    /** Camera make and model, "" when unknown */
    private String mCameraMake = "";
    private String mCameraModel = "";

    /** Whether we have a pressure reading */
    private boolean mHasPressure = false;
    /** Pressure reading */
    private float mPressure = 0;

    /** Whether we have a temperature reading */
    private boolean mHasTemperature = false;
    /** Temperature reading */
    private float mTemperature = 0;

    /** Caption */
    private String mCaption = "";

    /** Voice caption file name */
    private String mVoiceCaption = null;

    /** Priority */
    private Priority mPriority = Priority.NONE;

    private boolean isImported = true;

    public long getCaptureTime() {
        return mCaptureTime;
    }

    public void setCaptureTime(long captureTime) { mCaptureTime = captureTime; }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    /**
     * Null and empty both count as no hash.
     */
    public boolean hasHash() { return (mHash != null && !mHash.isEmpty()); }

    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

    public boolean hasLocation() {
        return (mLocation != null);
    }

    public Location getLocation() {
        return mLocation;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public String getLocationProvider() {
        return mLocationProvider;
    }

    public void setLocationProvider(String lp) {
        mLocationProvider = lp;
    }

    public boolean hasDirection() { return mHasDirection; }

    public int getDirection() { return mDirection; }

    /**
     * The flag separates a heading of 0 from no heading at all.
     */
    public void setDirection(int degrees) {
        mDirection = degrees;
        mHasDirection = true;
    }

    public int getPhotoOrientation() { return mPhotoOrientation; }

    public void setPhotoOrientation(int degrees) { mPhotoOrientation = degrees; }

    public String getCameraMake() { return mCameraMake; }

    public void setCameraMake(String make) { mCameraMake = make; }

    public String getCameraModel() { return mCameraModel; }

    public void setCameraModel(String model) { mCameraModel = model; }

    public void setPressure(float hPa) {
        mPressure = hPa;
        mHasPressure = true;
    }

    public void setTemperature(float degreesC) {
        mTemperature = degreesC;
        mHasTemperature = true;
    }

    public String getCaption() { return mCaption; }

    public void setCaption(String caption) { mCaption = caption; }

    public String getVoiceCaption() { return mVoiceCaption; }

    public void setVoiceCaption(String voiceCaption) { mVoiceCaption = voiceCaption; }

    public void setPriority(Priority p) { mPriority = p; }

    public Priority getPriority() { return mPriority; }

    public boolean isImported() {
        return isImported;
    }

    public void setImported(boolean imported) {
        isImported = imported;
    }

    @Override
    public String toString() {
        return "PhotoMetaData{" +
                "mCaptureTime=" + mCaptureTime +
                ", mSize=" + mSize +
                ", mHash='" + mHash + '\'' +
                ", mLocation=" + mLocation +
                ", mLocationProvider='" + mLocationProvider + '\'' +
                ", mDirection=" + (mHasDirection ? mDirection : "none") +
                ", mPhotoOrientation=" + mPhotoOrientation +
                ", mCameraMake='" + mCameraMake + '\'' +
                ", mCameraModel='" + mCameraModel + '\'' +
                ", mPressure=" + (mHasPressure ? mPressure : "none") +
                ", mTemperature=" + (mHasTemperature ? mTemperature : "none") +
                ", mCaption='" + mCaption + '\'' +
                ", mVoiceCaption='" + mVoiceCaption + '\'' +
                ", mPriority=" + mPriority +
                ", isImported=" + isImported +
                '}';
    }
}
