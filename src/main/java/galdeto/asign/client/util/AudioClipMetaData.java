package galdeto.asign.client.util;

import android.location.Location;

/**
 * Holds metadata for an audio clip
 *
 */
public class AudioClipMetaData {
    /** The time of capture */
    private long mCaptureTime = -1L;
    /** Size of file */
    private long mSize = -1L;
    /** File hash */
    private String mHash = "";
    /** Location information */
    private Location mLocation = null;
    /** Sample rate in Hz */
    private int mSampleRate = 0;
    /** Codec used */
    private String mCodec = "";
    /** Waveform thumbnail image */
    private byte[] mThumbnail = new byte[0];

    public long getCaptureTime() {
        return mCaptureTime;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Null and empty both count as no hash.
     */
    public boolean hasHash() { return (mHash != null && !mHash.isEmpty()); }

    public String getHash() {
        return mHash;
    }

    public boolean hasLocation() {
        return (mLocation != null);
    }

    public Location getLocation() {
        return mLocation;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public String getCodec() {
        return mCodec;
    }

    public byte[] getThumbnail() {
        return mThumbnail;
    }
}
