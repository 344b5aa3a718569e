/*
 * Base AsyncTask for video encryption and decryption that forwards each lifecycle hook to an
 * optional Delegate. Subclasses supply doInBackground, fill in the fields, and set mFailed to turn
 * the completion callback into onCryptFailure.
 */
package galdeto.asign.client.video;

import android.content.Context;
import android.os.AsyncTask;

import galdeto.asign.client.databaseroom.observation.VideoObservation;

import timber.log.Timber;

public class VideoCrypterTask extends AsyncTask<Void, Float, Void> {
    public enum CryptType {
        Decryption,
        Encryption
    }

    public interface Delegate {
        void onPreExecute(VideoCrypterTask taskThatBegan);
        void onPostExecute(VideoCrypterTask taskThatFinished);
        void onProgress(VideoCrypterTask reportingTask, float progress);
        void onCancelled(VideoCrypterTask cancelledTask);
        void onCryptFailure(VideoCrypterTask task);
    }

    /**
     * These are set by the subclass factory methods before the task runs; the base hooks read them
     * but never assign them.
     */
    protected CryptType mCryptType;
    protected Context mContext;
    protected Delegate mDelegate;
    protected VideoObservation mEntity;
    // Set by a subclass when its work fails; onPostExecute then reports the failure instead.
    protected boolean mFailed;

    public CryptType getCryptType() {
        return mCryptType;
    }

    // AsyncTask overrides
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mDelegate != null) {
            mDelegate.onPreExecute(this);
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        super.onProgressUpdate(values);
        if(mDelegate != null) {
            // Only the first published value is forwarded, because progress is a single fraction.
            mDelegate.onProgress(this, values[0]);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Timber.e("You must implement doInBackground for VideoCrypterTask subclasses!");

        return null;
    }

    /**
     * When a delegate is present, the base cancellation handling is skipped and only the delegate
     * is told.
     */
    @Override
    protected void onCancelled(Void aVoid) {
        if(mDelegate != null) {
            mDelegate.onCancelled(this);
        }else {
            super.onCancelled(aVoid);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(mDelegate != null) {
            // A failed task gets onCryptFailure instead of onPostExecute, never both.
            if(mFailed) {
                mDelegate.onCryptFailure(this);
            }else {
                mDelegate.onPostExecute(this);
            }
        }
    }

    protected String getTag() {
        return "VideoCrypterTask";
    }
}
