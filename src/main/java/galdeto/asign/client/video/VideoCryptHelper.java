/*
 * Runs a decryption or encryption task for one video observation while showing a cancellable
 * progress dialog, then swaps the stored file and updates the entity. When a task completes, its
 * output is moved into place under a new time-based name and the old file is deleted. The entity's
 * filename and decrypted flag are then rewritten under its row lock. Every outcome, including a
 * rejected start, cancellation and failure, ends with one cryptHelperFinished call that says
 * whether the swap succeeded.
 */
package galdeto.asign.client.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservationDao;
import galdeto.asign.client.media.FileManager;

import java.io.File;
import java.util.Date;

import timber.log.Timber;

public class VideoCryptHelper implements VideoCrypterTask.Delegate {
    private static final String TAG = "VideoCryptHelper";

    public interface Listener {
        void cryptHelperFinished(VideoCryptHelper helper, boolean succeeded);
    }

    public VideoCryptHelper(Activity activity, VideoObservation video, Listener listener) {
        mVideo = video;
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Only an entity that is still encrypted can be decrypted; otherwise the listener is told
     * false at once and no task runs.
     */
    public void startDecryption() {
        if(mVideo.isDecrypted()) {
            Timber.i("Decryption for video that's already decrypted makes no sense");
            mListener.cryptHelperFinished(this, false);
            return;
        }

        mCryptTask = VideoDecrypterTask.buildTaskAndRun(mVideo, mActivity, null, this);
    }

    /**
     * This is the mirror check: only a decrypted entity can be encrypted.
     */
    public void startEncryption() {
        if(!mVideo.isDecrypted()) {
            Timber.i("Encryption for video that's already decrypted makes no sense");
            mListener.cryptHelperFinished(this, false);
            return;
        }

        mCryptTask = VideoEncrypterTask.buildTaskAndRun(mVideo, mActivity, this);
    }

    private void finishDecryption(VideoDecrypterTask task) {
        // A new time-based name with an mp4 extension is used instead of the entity's current
        // filename.
        String filename = FileManager.uniqueMediaFilenameForTime("mp4", new Date().getTime());

        File finalFile = new File(FileManager.getMediaPath(mActivity.getApplicationContext()) + "/" + filename);
        File decryptedFile = new File(task.decryptedVideoFilePath());
        boolean success = decryptedFile.renameTo(finalFile);

        if(success) {
            Timber.d("Successfully moved decrypted file to " + finalFile + ", updating video entity");

            String entityFilePath = mVideo.getFilename();

            // remove the encrypted file from disk
            FileManager.getInstance(mActivity).removeFile(entityFilePath);

            // The lock is taken before the reload and held until after the save, so the reload,
            // both field changes and the save all happen under one lock on this entity's id.
            videoDao.getRowLock().lockForID(mVideo.getId());
            mVideo = mVideo.reload();

            mVideo.setFilename(finalFile.getName());
            mVideo.setDecrypted(true);
            mVideo.save();
            videoDao.getRowLock().unlockForID(mVideo.getId());
        }else {
            Timber.e("Failed to rename file " + decryptedFile + " to file " + finalFile);
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mListener.cryptHelperFinished(this, success);
    }

    /**
     * The task's encrypted output is renamed to a new time-based name. The plain file in the media
     * folder is then deleted, and the entity is updated under the same lock pattern as in
     * decryption.
     */
    private void finishEncryption(VideoEncrypterTask task) {
        String filename = FileManager.uniqueMediaFilenameForTime("mp4", new Date().getTime());

        FileManager.EncryptedFile finalFile = FileManager.getInstance(mActivity).getEncryptedFile(task.encryptedVideoFileName());
        boolean success = finalFile.renameTo(filename);

        if(success) {
            Timber.d("Successfully moved encrypted file to " + filename + ", updating video entity");

            File oldFile = new File(FileManager.getMediaPath(mActivity.getApplicationContext()) +
                    "/" + mVideo.getFilename());
            oldFile.delete();

            videoDao.getRowLock().lockForID(mVideo.getId());
            mVideo = mVideo.reload();

            mVideo.setFilename(filename);
            mVideo.setDecrypted(false);
            mVideo.save();
            videoDao.getRowLock().unlockForID(mVideo.getId());
        }else {
            Timber.e("Failed to rename file " + task.encryptedVideoFileName() + " to file " + filename);
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mListener.cryptHelperFinished(this, success);
    }

    // Privates
    private Activity mActivity;
    private VideoObservation mVideo;
    private Listener mListener;
    private VideoCrypterTask mCryptTask;
    private VideoObservationDao videoDao = AppDatabaseRoom.getInstance().videoObservationDao();
    private ProgressDialog mProgressDialog = null;

    //Task Delegate
    @Override
    public void onPreExecute(VideoCrypterTask task) {
        // This runs before any progress is reported, so the dialog exists before onProgress uses
        // it without a null check.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMax(100);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        if(task.getCryptType() == VideoCrypterTask.CryptType.Decryption) {
            mProgressDialog.setMessage(mActivity.getString(R.string.video_decrypting_message));
        }else {
            mProgressDialog.setMessage(mActivity.getString(R.string.video_encrypting_message));
        }
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel the task
                if(mCryptTask != null) {
                    // cancel(false) does not interrupt the worker; the task sees the request
                    // through isCancelled and then reports onCancelled. Clearing the field means
                    // that when onCancelled calls the dialog's cancel(), which runs this listener
                    // again, no task is found.
                    mCryptTask.cancel(false);
                    mCryptTask = null;
                }
            }
        });
        mProgressDialog.show();
    }

    @Override
    public void onPostExecute(VideoCrypterTask task) {
        if(task.getCryptType() == VideoCrypterTask.CryptType.Decryption) {
            finishDecryption((VideoDecrypterTask)task);
        }else {
            finishEncryption((VideoEncrypterTask)task);
        }
    }

    @Override
    public void onProgress(VideoCrypterTask task, float progress) {
        // The fraction from the task is scaled to the dialog's 0 to 100 range and truncated, so
        // 0.375 shows as 37.
        mProgressDialog.setProgress((int)(progress*mProgressDialog.getMax()));
    }


    @Override
    public void onCancelled(VideoCrypterTask task) {
        Timber.w("Decryption cancelled");

        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        mListener.cryptHelperFinished(this, false);
    }

    @Override
    public void onCryptFailure(VideoCrypterTask task) {
        Timber.e(task.getCryptType().toString() + " failed");
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
        mListener.cryptHelperFinished(this, false);
    }
}
