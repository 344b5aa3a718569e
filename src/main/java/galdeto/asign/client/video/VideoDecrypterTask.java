/*
 * Writes a decrypted copy of a video observation's encrypted file into a hidden temporary folder,
 * either as a normal AsyncTask or inline on the calling thread. Both modes share performTask,
 * which streams the file in 8 KB chunks and reports progress as a fraction of the encrypted file's
 * length. It checks for cancellation after each chunk and deletes the partial output on
 * cancellation or error. If the entity is already stored decrypted, nothing is copied and
 * decryptedVideoFilePath points at its media file instead.
 */
package galdeto.asign.client.video;

import android.content.Context;

import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import timber.log.Timber;

public class VideoDecrypterTask extends VideoCrypterTask {

    private static final String TAG = "VideoDecrypterTask";
    private String mVideoPath;


    public static String getFolder(Context context){
        return FileManager.getHiddenTempPath(context);
    }

    public static VideoDecrypterTask buildTaskAndRun(VideoObservation entityWithFile,
                                                     Context context,
                                                     String forceFilename,
                                                     Delegate delegate) {
        VideoDecrypterTask task = new VideoDecrypterTask();
        task.mCryptType = CryptType.Decryption;
        task.mEntity = entityWithFile;
        task.mDelegate = delegate;
        task.mContext = context;
        // A forced filename replaces the entity's name for the output copy, so cleanup through
        // deleteCachedDecryptedVideo needs that same name.
        if (forceFilename!=null)
            task.mVideoPath = getFolder(context) + "/" + forceFilename;
        else
            task.mVideoPath = getFolder(context) + "/" + entityWithFile.getFilename();
        task.execute();

        return task;
    }

    public static VideoDecrypterTask buildTaskAndRunSync(VideoObservation entityWithFile,
                                                     Context context,
                                                     String forceFilename,
                                                     Delegate delegate) {
        VideoDecrypterTask task = new VideoDecrypterTask();
        task.mCryptType = CryptType.Decryption;
        task.mEntity = entityWithFile;
        task.mDelegate = delegate;
        task.mContext = context;

        if (forceFilename!=null)
            task.mVideoPath = getFolder(context) + "/" + forceFilename;
        else
            task.mVideoPath = getFolder(context) + "/" + entityWithFile.getFilename();

        // Runs on the caller's thread and returns only after the copy has finished, failed or
        // stopped.
        task.executeSynchronous();

        return task;
    }

    public static boolean deleteCachedDecryptedVideo(String videoFilename, Context context) {
        File cachedVideoFile = new File(VideoDecrypterTask.getFolder(context) + "/" + videoFilename);
        // File.delete returns false when the file is absent, so a missing copy simply yields
        // false.
        boolean cachedDecryptedVideoDeleted = cachedVideoFile.delete();
        if(cachedDecryptedVideoDeleted) {
            Timber.i("Deleted cached decrypted video %s", videoFilename);
        }

        return cachedDecryptedVideoDeleted;
    }

    public String decryptedVideoFilePath() {
        if(mEntity.isDecrypted()) {
            // The entity is persistently decrypted, so its normal media file
            // is already the decrypted one
            return FileManager.getMediaPath(mContext) + "/" + mEntity.getFilename();
        }else {
            // Still encrypted, so the decrypted copy was written to the hidden temp path
            return mVideoPath;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // This runs on the AsyncTask's worker thread; progress goes through publishProgress to the
        // main thread.
        performTask(true);
        return null;
    }

    /**
     * Calls the base hooks directly, which forward to the delegate, without going through
     * execute(). An exception in performTask reports onCryptFailure and is not followed by
     * onPostExecute.
     */
    public void executeSynchronous() {
        super.onPreExecute();
        performTask(false);
        // Returns early because performTask has already told the delegate of the failure, and
        // onPostExecute would report it a second time.
        if(mFailed) {
            return;
        }
        // Without execute(), isCancelled is true only if cancel was called on this object, for
        // example from another thread during the copy.
        if(!isCancelled()) {
            super.onPostExecute(null);
        }else {
            super.onCancelled(null);
        }
    }

    // Privates
    private void showProgress(boolean asyncTask, float percent) {
        // publishProgress is meant for the AsyncTask worker, so inline mode calls onProgressUpdate
        // directly on the current thread.
        if(asyncTask) {
            publishProgress(percent);
        }else {
            onProgressUpdate(percent);
        }
    }

    private void performTask(boolean asyncTask) {
        boolean isAlreadyDecrypted = false;
        if(mEntity.isDecrypted()) {
            isAlreadyDecrypted = true;
            Timber.d("This video entity already persistently decrypted.");
        }

        if(!isAlreadyDecrypted){
            FileManager.EncryptedFile encryptedFile = FileManager.getInstance(mContext).getEntityFile(mEntity);
            InputStream is = null;
            BufferedOutputStream bos = null;
            try {
                is = encryptedFile.openForReading();
                bos = new BufferedOutputStream(
                        new FileOutputStream(mVideoPath));
                float bytesRead = 0;
                byte[] buffer = new byte[8192];
                int len = 0;

                showProgress(asyncTask, 0);

                while((len = is.read(buffer)) > 0) {
                    bytesRead += len;
                    bos.write(buffer, 0, len);

                    // The denominator is the encrypted file's length on disk; reading 4 MB from a
                    // 16 MB file reports 0.25.
                    float percentage = (bytesRead / encryptedFile.getFile().length());
                    showProgress(asyncTask, percentage);

                    if(isCancelled()) {
                        Timber.d("Cancelled decryption of video!");
                        break;
                    }
                }

                bos.flush();
                if(isCancelled()) {
                    //Remove possibly-partially decrypted file
                    File file = new File(mVideoPath);
                    file.delete();
                }else {
                    // The final 1.0 is sent only when the loop ran to the end of the stream.
                    showProgress(asyncTask, 1.0f);
                }
            }catch(Exception e) {
                e.printStackTrace();
                mFailed = true;
                //Remove possibly-partially decrypted file
                new File(mVideoPath).delete();
                if(!asyncTask && mDelegate != null) {
                    // In async mode this is reported from onPostExecute on the main thread.
                    mDelegate.onCryptFailure(this);
                }
            }finally {
                // Both streams are closed on every path, including after a cancellation or an
                // exception.
                StreamCloser.close(is);
                StreamCloser.close(bos);
            }
        }
    }

    @Override
    protected String getTag() {
        return "VideoDecrypterTask";
    }
}
