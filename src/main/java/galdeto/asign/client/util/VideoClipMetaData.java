/*
 * Carries the descriptive data captured with one video clip (timing, file size and hash, location,
 * optional pressure and temperature readings, codec, thumbnail path, duration, dimensions,
 * captions, priority and an import flag) and lets it pass between Android components as a
 * Parcelable. Callers fill it through setters and read it through getters. writeToParcel flattens
 * the fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same order. Pressure and temperature each pair a value with a flag that only
 * its setter turns on, so a reading of 0 is told apart from no reading at all.
 */
package galdeto.asign.client.util;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import galdeto.asign.comms.api.Priority;

/**
 * Holds metadata for a video file
 *
 */

public class VideoClipMetaData implements Parcelable {
    /** The time of video capture */
    private long mCaptureTime = -1L;
    /** Size of file */
    private long mSize = -1L;
    /** File hash */
    private String mHash = "";
    /** Location information */
    private Location mLocation = null;

    /** Whether we have a pressure reading */
    private boolean mHasPressure = false;
    /** Pressure reading */
    private float mPressure = 0;

    /** Whether we have a temperature reading */
    private boolean mHasTemperature = false;
    /** Temperature reading */
    private float mTemperature = 0;

    /** Codec used */
    private String mCodec = "";

    /** Thumbnail filename */
    private String mThumbnailFile;
    /** Length of the clip */
    private long mLength;

    /** Voice caption */
    private String mVoiceCaption = null;

    /** Location provider (if any) */
    private String locationProvider = "";

    /** Dimensions */
    private int mWidth;
    /**
     * Width and height both stay 0 until their setters are called.
     */
    private int mHeight;

    /** Caption */
    private String mCaption;

    /** Priority */
    private Priority mPriority = Priority.NONE;

    /**
     * Starts as true, so a new object counts as imported unless setImported(false) is called.
     */
    private boolean isImported = true;

    /**
     * Leaves every field at its declared default: -1 for capture time and size, empty strings for
     * hash, codec and location provider, no location, no readings and Priority.NONE.
     */
    public VideoClipMetaData() {}

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Each read must match the
     * matching write in position and type, because a Parcel carries no field names and a single
     * mismatch shifts every later value.
     */
    private VideoClipMetaData(Parcel p) {
        mCaptureTime = p.readLong();
        mSize = p.readLong();
        mHash = p.readString();
        // Location's own class loader is passed so the nested Parcelable can be recreated; a
        // location written as null comes back as null.
        mLocation = p.readParcelable(Location.class.getClassLoader());
        // Booleans were written as 1 or 0, so any nonzero int reads back as true.
        mHasPressure = (p.readInt() != 0);
        mPressure = p.readFloat();
        mHasTemperature = (p.readInt() != 0);
        mTemperature = p.readFloat();
        mCodec = p.readString();
        mThumbnailFile = p.readString();
        setLength(p.readLong());
        locationProvider = p.readString();
        // Priority travels as its integer code and is mapped back to an enum value through
        // priorityForValue.
        mPriority = Priority.priorityForValue(p.readInt());
        isImported = p.readBoolean();
        mCaption = p.readString();
        mVoiceCaption = p.readString();
        mWidth = p.readInt();
        mHeight = p.readInt();
    }

    /**
     * The write order here defines the parcel layout. A new field needs a write here and a read at
     * the same position in the private constructor. The flags argument is not used, and the nested
     * Location is written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(mCaptureTime);
        p.writeLong(mSize);
        p.writeString(mHash);
        p.writeParcelable(mLocation, 0);
        p.writeInt(mHasPressure ? 1 : 0);
        p.writeFloat(mPressure);
        p.writeInt(mHasTemperature ? 1 : 0);
        p.writeFloat(mTemperature);
        p.writeString(mCodec);
        p.writeString(getThumbnailFile());
        p.writeLong(getLength());
        p.writeString(locationProvider);
        p.writeInt(mPriority.code());
        p.writeBoolean(isImported);
        p.writeString(mCaption);
        p.writeString(mVoiceCaption);
        p.writeInt(mWidth);
        p.writeInt(mHeight);
    }

    /**
     * 0 declares that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by its name to rebuild single instances and arrays; single
     * instances go through the private constructor.
     */
    public static final Parcelable.Creator<VideoClipMetaData> CREATOR
            = new Parcelable.Creator<VideoClipMetaData>() {
        @Override
        public VideoClipMetaData createFromParcel(Parcel p) {
            return new VideoClipMetaData(p);
        }

        @Override
        public VideoClipMetaData[] newArray(int size) {
            return new VideoClipMetaData[size];
        }
    };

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
     * A hash counts as present only when it is neither null nor empty, so the default empty string
     * reports false.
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

    public boolean hasPressure() { return mHasPressure; }

    public float getPressure() { return mPressure; }

    /**
     * Storing a value also sets the flag, and no setter clears it again, so hasPressure stays true
     * from then on.
     */
    public void setPressure(float hPa) {
        mPressure = hPa;
        mHasPressure = true;
    }

    public boolean hasTemperature() { return mHasTemperature; }

    public float getTemperature() { return mTemperature; }

    /**
     * Works the same way as setPressure: the flag is raised with the value and no setter lowers
     * it.
     */
    public void setTemperature(float degreesC) {
        mTemperature = degreesC;
        mHasTemperature = true;
    }

    public String getCodec() {
        return mCodec;
    }

    public void setCodec(String codec) {
        mCodec = codec;
    }

    public String getThumbnailFile() {
        return mThumbnailFile;
    }

    public void setThumbnailFile(String filename) {
        mThumbnailFile = filename;
    }

    public long getLength() {
        return mLength;
    }

    public void setLength(long length) {
        mLength = length;
    }

    public int getWidth() { return mWidth; }

    public void setWidth(int width) { mWidth = width; }

    public int getHeight() { return mHeight; }

    public void setHeight (int height) { mHeight = height; }

    public String getCaption() { return mCaption; }

    public void setCaption(String caption) { mCaption = caption; }

    public String getVoiceCaption() { return mVoiceCaption; }

    public void setVoiceCaption(String voiceCaption) { this.mVoiceCaption = voiceCaption; }

    public void setPriority(Priority p) { mPriority = p; }

    public Priority getPriority() { return mPriority; }

    public String getLocationProvider() {
        return locationProvider;
    }

    public void setLocationProvider(String lp) {
        locationProvider = lp;
    }

    public boolean isImported() {
        return isImported;
    }

    public void setImported(boolean imported) {
        isImported = imported;
    }

    @Override
    public String toString() {
        return "VideoClipMetaData{" +
                "mCaptureTime=" + mCaptureTime +
                ", mSize=" + mSize +
                ", mHash='" + mHash + '\'' +
                ", mLocation=" + mLocation +
                ", mHasPressure=" + mHasPressure +
                ", mPressure=" + mPressure +
                ", mHasTemperature=" + mHasTemperature +
                ", mTemperature=" + mTemperature +
                ", mCodec='" + mCodec + '\'' +
                ", mThumbnailFile='" + mThumbnailFile + '\'' +
                ", mLength=" + mLength +
                ", mVoiceCaption='" + mVoiceCaption + '\'' +
                ", locationProvider='" + locationProvider + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mCaption='" + mCaption + '\'' +
                ", mPriority=" + mPriority +
                '}';
    }
}
