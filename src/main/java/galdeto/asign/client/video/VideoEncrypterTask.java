/*
 * Copies a plain video from the app's media directory into an encrypted file obtained from
 * FileManager, on the task's background thread. buildTaskAndRun fills the fields the base task
 * uses (crypt type, entity, delegate, context), then starts it with execute(). doInBackground
 * streams the source in 8 KiB chunks, publishes progress as a fraction from 0 to 1, and deletes
 * the partial output if cancelled. Any exception is recorded in mFailed instead of being thrown.
 * encryptedVideoFileName tells callers which file name holds the encrypted data.
 */
package galdeto.asign.client.video;

import android.content.Context;

import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * The VideoEncrypterTask takes a decrypted video file and writes it into
 * the App's EncryptedFile, reporting progress while copying.
 */
public class VideoEncrypterTask extends VideoCrypterTask {

    /**
     * Every run writes to this one name, and deletes it again on cancel.
     */
    private static final String TEMP_FILE_NAME = "infocache_history.002.tempfile";
    // Name of the encrypted file after encryption.
    private String mEncryptedVideoName;

    /**
     * Every field that doInBackground reads is assigned before execute() is called, so the
     * background work never sees them unset; the returned task is already running.
     */
    public static VideoEncrypterTask buildTaskAndRun(VideoObservation entity, Context context, Delegate delegate) {
        VideoEncrypterTask encrypterTask = new VideoEncrypterTask();
        encrypterTask.mCryptType = CryptType.Encryption;
        encrypterTask.mEntity = entity;
        encrypterTask.mDelegate = delegate;
        encrypterTask.mContext = context;
        encrypterTask.mEncryptedVideoName = TEMP_FILE_NAME;
        encrypterTask.execute();
        return encrypterTask;
    }

    /**
     * An entity that is not marked decrypted was never copied, so its own stored file name is
     * returned; otherwise the name the copy was written to is returned.
     */
    public String encryptedVideoFileName() {
        if (!mEntity.isDecrypted()) {
            return mEntity.getFilename();
        }
        return mEncryptedVideoName;
    }

    @Override
    protected String getTag() {
        return "VideoEncrypterTask";
    }

    @Override
    protected Void doInBackground(Void... voids) {
        boolean workDone = false;
        // Skip the work if the raw file is already encrypted
        if (!mEntity.isDecrypted()) {
            workDone = true;
            Timber.d("This video entity already persistently encrypted.");
        }
        if (!workDone) {
            FileManager fileManager = FileManager.getInstance(mContext);
            FileManager.EncryptedFile encryptedVideo = fileManager.getEncryptedFile(TEMP_FILE_NAME);
            BufferedInputStream bis = null;
            OutputStream outputStream = null;
            // The plain source is the entity's file name under the media path.
            File videoFile = new File(FileManager.getMediaPath(mContext) + "/" + mEntity.getFilename());
            try {
                bis = new BufferedInputStream(new FileInputStream(videoFile));
                outputStream = encryptedVideo.openForWriting();
                // progress counts bytes copied, and it is divided by the file length before
                // publishing: 4096 of 16384 bytes gives 0.25.
                float progress = 0;
                publishProgress(progress);
                byte[] dataStream = new byte[8192];
                int byteCount;
                // read returns -1 at end of stream, which ends the loop; checking for cancel after
                // each chunk stops the copy early.
                while ((byteCount = bis.read(dataStream)) > 0) {
                    progress += byteCount;
                    outputStream.write(dataStream, 0, byteCount);
                    publishProgress(progress / videoFile.length());
                    if (isCancelled()) {
                        Timber.d("Cancelled decryption for Video Encryption!");
                        break;
                    }
                }
                outputStream.flush();
                if (isCancelled()) {
                    // If encryption is cancelled, clean up by deleting the partially written encrypted file.
                    fileManager.getEncryptedFile(mEncryptedVideoName).getFile().delete();
                } else {
                    // The final 1.0 is published only when the copy ran to the end without a
                    // cancel.
                    publishProgress(1.f);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFailed = true;
            } finally {
                // Both streams are closed whether the copy finished, was cancelled or failed;
                // either may still be null if opening failed.
                StreamCloser.close(bis);
                StreamCloser.close(outputStream);
            }
        }
        return null;
    }
}
