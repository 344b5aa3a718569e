/*
 * Reads and writes an older audio clip's attributes as named properties through Entity_LEGACY's
 * typed get and put helpers, and reports Type.AUDIO. Only the sample rate has a getter here;
 * codec, length and thumbnail have setters only.
 */
package galdeto.asign.client.entity.variants;

import galdeto.asign.client.entity.Entity_LEGACY;

/**
 * An audio clip in the older database. Its attributes are kept under the FIELD_ keys.
 */
public class AudioEntityLEGACY extends Entity_LEGACY {

    /**
     * Reads and writes look properties up by these exact names.
     */
    private static final String FIELD_SAMPLE_RATE = "sampleRate";
    private static final String FIELD_CODEC = "codec";
    private static final String FIELD_LENGTH = "length";
    private static final String FIELD_THUMBNAIL = "thumbnail";

    public AudioEntityLEGACY() {
    }

    public AudioEntityLEGACY(long id, String hash, long created) {
        super(id, hash, created);
    }

    @Override
    public Type getType() {
        return Type.AUDIO;
    }

    public int getSampleRate() {
        return getInt(FIELD_SAMPLE_RATE);
    }

    public void setSampleRate(int sampleRate) {
        putInt(FIELD_SAMPLE_RATE, sampleRate);
    }

    public void setCodec(String codec) {
        putString(FIELD_CODEC, codec);
    }

    /**
     * The length in milliseconds is kept as a long property.
     */
    public void setLength(long lengthMilliseconds) {
        putLong(FIELD_LENGTH, lengthMilliseconds);
    }

    /**
     * The thumbnail is kept as a Base64 string property.
     */
    public void setFieldThumbnail(String thumbnailBase64) {
        putString(FIELD_THUMBNAIL, thumbnailBase64);
    }
}
