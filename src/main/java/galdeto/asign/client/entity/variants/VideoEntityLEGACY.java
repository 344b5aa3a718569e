/*
 * Describes a video entity whose metadata is kept through the inherited typed put and get methods,
 * each under its own string key. The keys cover size, frame count, frame rate, length, direction,
 * a decrypted-on-disk flag, thumbnail and storyboard paths, and a server ID for the storyboard.
 * The storyboard's file and layout values are read and written together through the Storyboard
 * holder. Thumbnail and storyboard images are decoded into Bitmaps from files opened through a
 * FileManager's encrypted-file access.
 */
package galdeto.asign.client.entity.variants;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galdeto.asign.client.entity.Entity_LEGACY;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;

import java.io.IOException;
import java.io.InputStream;

public class VideoEntityLEGACY extends Entity_LEGACY {

    /**
     * Each key names one stored value. Renaming a key makes values already stored under the old
     * name unreachable through these accessors.
     */
    private static final String FIELD_WIDTH = "width";
    private static final String FIELD_HEIGHT = "height";
    private static final String FIELD_FRAME_COUNT = "frameCount";
    private static final String FIELD_LENGTH = "length";
    private static final String FIELD_FRAMES_PER_SECOND = "fps";
    private static final String FIELD_DIRECTION = "direction";
    private static final String FIELD_IS_DECRYPTED = "is_decrypted";

    private static final String FIELD_THUMBNAIL = "thumbnail";
    private static final String FIELD_SERVER_UID_STORYBOARD = "FIELD_SERVER_UID_STORYBOARD";
    private static final String FIELD_STORYBOARD = "storyboard";
    private static final String FIELD_STORYBOARD_FILE_TYPE = "storyboard_filetype";
    private static final String FIELD_STORYBOARD_HASH = "storyboard_hash";
    private static final String FIELD_STORYBOARD_SIZE_BYTES = "storyboard_sizeBytes";
    private static final String FIELD_STORYBOARD_WIDTH = "storyboard_width";
    private static final String FIELD_STORYBOARD_HEIGHT = "storyboard_height";
    private static final String FIELD_STORYBOARD_ROW_COUNT = "storyboard_rowCount";
    private static final String FIELD_STORYBOARD_COLUMN_COUNT = "storyboard_columnCount";
    private static final String FIELD_STORYBOARD_PADDING_PIXELS = "storyboard_padding";



    public VideoEntityLEGACY() {

    }

    public VideoEntityLEGACY(long id, String hash, long created) {
        super(id, hash, created);
    }

    @Override
    public Type getType() {
        return Type.VIDEO;
    }

    public boolean isDecryptedOnDisk() {
        // The flag is stored as an int. Only the exact value 1 reads as true; 0 or any other value
        // reads as false.
        return (getInt(FIELD_IS_DECRYPTED) == 1);
    }
    public void setIsDecryptedOnDisk(boolean isDecrypted) {
        putInt(FIELD_IS_DECRYPTED, isDecrypted ? 1 : 0);
    }

    public int getDirection() {
        return getInt(FIELD_DIRECTION);
    }

    public void setDirection(int direction) {
        putInt(FIELD_DIRECTION, direction);
    }

    public boolean hasDirection() {
        return has(FIELD_DIRECTION);
    }

    public int getWidth() {
        return getInt(FIELD_WIDTH);
    }

    public void setWidth(int width) {
        putInt(FIELD_WIDTH, width);
    }

    public int getHeight() {
        return getInt(FIELD_HEIGHT);
    }

    public void setHeight(int height) {
        putInt(FIELD_HEIGHT, height);
    }

    public int getFrameCount() {
        return getInt(FIELD_FRAME_COUNT);
    }

    public void setFrameCount(int frameCount) {
        putInt(FIELD_FRAME_COUNT, frameCount);
    }

    public float getFramesPerSecond() {
        return getFloat(FIELD_FRAMES_PER_SECOND);
    }

    public void setFramesPerSecond(float fps) {
        putFloat(FIELD_FRAMES_PER_SECOND, fps);
    }

    public long getLength() {
        return getLong(FIELD_LENGTH);
    }

    public void setLength(long lengthMilliseconds) {
        putLong(FIELD_LENGTH, lengthMilliseconds);
    }

    public String getThumbnailFile() {
        return getString(FIELD_THUMBNAIL);
    }

    public void setThumbnailFile(String filePathAndName) {
        putString(FIELD_THUMBNAIL, filePathAndName);
    }

    public long getServerUIDForStoryboard() {
        return this.getLong(FIELD_SERVER_UID_STORYBOARD);
    }

    public void setServerUIDForStoryboard(long serverID) {
        this.putLong(FIELD_SERVER_UID_STORYBOARD, serverID);
    }

    public boolean hasServerUIDForStoryboard() {
        // Any value of zero or above counts as present. Only a negative stored value counts as
        // absent.
        return (getServerUIDForStoryboard() >= 0);
    }

    public String getStoryboardFile() {
        return getString(FIELD_STORYBOARD);
    }

    public void setStoryboardFile(String filePathAndName) {
        putString(FIELD_STORYBOARD, filePathAndName);
    }

    /**
     * A plain value holder for the storyboard values. The "!" and zero defaults only apply to
     * instances built directly, because getStoryboard overwrites every field.
     */
    public static class Storyboard {
        public String filename = "!";
        public String hash = "!";
        public int fileType = 0;
        public long sizeBytes;
        public int widthPx;
        public int heightPx;
        public int rowCount;
        public int columnCount;
        public int paddingPx;
    }


    /**
     * A new holder is built on each call from nine separately stored keys. Changing the returned
     * object does not change the entity until it is passed to setStoryboard.
     */
    public Storyboard getStoryboard() {
        Storyboard result = new Storyboard();
        result.filename = getString(FIELD_STORYBOARD);
        result.hash = getString(FIELD_STORYBOARD_HASH);
        result.sizeBytes = getLong(FIELD_STORYBOARD_SIZE_BYTES);
        result.fileType = getInt(FIELD_STORYBOARD_FILE_TYPE);
        result.widthPx = getInt(FIELD_STORYBOARD_WIDTH);
        result.heightPx = getInt(FIELD_STORYBOARD_HEIGHT);
        result.rowCount = getInt(FIELD_STORYBOARD_ROW_COUNT);
        result.columnCount = getInt(FIELD_STORYBOARD_COLUMN_COUNT);
        result.paddingPx = getInt(FIELD_STORYBOARD_PADDING_PIXELS);
        return result;
    }

    public void setStoryboard(Storyboard val) {
        // A null argument leaves all stored storyboard values as they were, rather than clearing
        // them.
        if(val != null) {
            // Writes the same key as setStoryboardFile, so the two setters overwrite each other's
            // path.
            putString(FIELD_STORYBOARD, val.filename);
            putString(FIELD_STORYBOARD_HASH, val.hash);
            putLong(FIELD_STORYBOARD_SIZE_BYTES, val.sizeBytes);
            putInt(FIELD_STORYBOARD_WIDTH, val.widthPx);
            putInt(FIELD_STORYBOARD_HEIGHT, val.heightPx);
            putInt(FIELD_STORYBOARD_ROW_COUNT, val.rowCount);
            putInt(FIELD_STORYBOARD_COLUMN_COUNT, val.columnCount);
            putInt(FIELD_STORYBOARD_PADDING_PIXELS, val.paddingPx);
            putInt(FIELD_STORYBOARD_FILE_TYPE, val.fileType);
        }
    }

    public Bitmap getStoryboardBitmap(FileManager fmi) {
        Bitmap res = null;
        InputStream fisTemp = null;
        try {
            // The path comes from the stored storyboard key. The file is opened through the
            // manager's encrypted-file handle and read as a stream.
            fisTemp = fmi.getEncryptedFile(getStoryboardFile()).openForReading();
            res = ImageUtil.saferDecodeStream(fisTemp, null, new BitmapFactory.Options());
        } catch (IOException e) {
            // An IOException is printed and swallowed, so the method returns null instead of
            // throwing. Callers must check for null.
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the stream is released before returning.
            StreamCloser.close(fisTemp);
        }

        return res;
    }

    public Bitmap getThumbnailBitmap(FileManager fmi) {
        return getThumbnailBitmap(fmi, 1);
    }

    public Bitmap getThumbnailBitmap(FileManager fmi, int downsample) {
        Bitmap res = null;
        InputStream fisTemp = null;
        try {
            fisTemp = fmi.getEncryptedFile(getThumbnailFile()).openForReading();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // BitmapFactory's inSampleSize shrinks both dimensions by this factor. For example, 4
            // yields one quarter of the width and height, about 1/16 of the pixels. The
            // one-argument overload passes 1, which keeps the full size.
            bfo.inSampleSize = downsample;
            res = ImageUtil.saferDecodeStream(fisTemp, null, bfo);
        } catch (IOException e) {
            // As with the storyboard, a read failure gives null rather than an exception.
            e.printStackTrace();
        } finally {
            StreamCloser.close(fisTemp);
        }

        return res;
    }
}
