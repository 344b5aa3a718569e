package galdeto.asign.client.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.util.StreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Finds and decodes the small images shown for observations. Photo thumbnails are plain files in
 * a hidden folder of the media path, named after the photo file. Video thumbnails and storyboards
 * are encrypted media files named by the observation and its storyboard.
 */
public class ThumbnailManager {

    private static final String THUMBNAIL_DIR_NAME = ".thumbs";

    private Context mContext;

    public ThumbnailManager(Context context) {
        mContext = context;
    }

    public File getThumbnailFile(PhotoObservation entity) {
        return new File(FileManager.getMediaPath(mContext) + "/" + THUMBNAIL_DIR_NAME, entity.getFilename());
    }

    /**
     * Returns null when the thumbnail folder can't be made or the file can't be opened.
     */
    public FileOutputStream openFileForWriting(PhotoObservation entity) {
        File file = getThumbnailFile(entity);
        if (!FileManager.createParentFolders(file.getAbsolutePath())) {
            Timber.e("Couldn't create the thumbnail folder for %s", file.getAbsolutePath());
            return null;
        }

        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            Timber.e(e, "Couldn't open thumbnail %s for writing", file.getAbsolutePath());
            return null;
        }
    }

    /**
     * inSampleSize reduces both sides, e.g. 2 decodes a 300x200 thumbnail as 150x100. Returns null
     * when the photo has no thumbnail yet.
     */
    public Bitmap getThumbnailBitmap(PhotoObservation entity, int inSampleSize) {
        File file = getThumbnailFile(entity);
        if (!file.exists()) {
            return null;
        }

        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return decode(in, inSampleSize);
        } catch (IOException e) {
            Timber.e(e, "Couldn't read thumbnail %s", file.getAbsolutePath());
            return null;
        } finally {
            StreamCloser.close(in);
        }
    }

    public Bitmap getThumbnailBitmap(VideoObservation entity, FileManager fileManager, int inSampleSize) {
        return decodeEncryptedFile(fileManager, entity.getThumbnailFile(), inSampleSize);
    }

    public Bitmap getStoryboardBitmap(VideoStoryboard storyboard, FileManager fileManager, int inSampleSize) {
        return decodeEncryptedFile(fileManager, storyboard.getFilename(), inSampleSize);
    }

    /**
     * Returns null for a missing name or file, or one that doesn't decode.
     */
    private Bitmap decodeEncryptedFile(FileManager fileManager, String filename, int inSampleSize) {
        if (filename == null || filename.isEmpty()) {
            return null;
        }

        FileManager.EncryptedFile file = fileManager.getEncryptedFile(filename);
        if (file == null || !file.getFile().exists()) {
            return null;
        }

        InputStream in = null;
        try {
            in = file.openForReading();
            return decode(in, inSampleSize);
        } catch (IOException e) {
            Timber.e(e, "Couldn't read %s", filename);
            return null;
        } finally {
            StreamCloser.close(in);
        }
    }

    private static Bitmap decode(InputStream in, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return ImageUtil.saferDecodeStream(in, null, options);
    }
}
