/*
 * Produces a re-encoded clip from an encrypted video observation in two stages. First the video is
 * decrypted synchronously into a temporary file. If that succeeds, an FFMPEGManager is pointed at
 * the decrypted file to cut and encode the requested time range. Decryption events reach the
 * caller's Delegate through the inner task delegate, while encoding events arrive through this
 * class's own FFMPEGListener methods and are forwarded to the same Delegate. The temporary
 * decrypted file is deleted when encoding succeeds, fails or cannot be started.
 */
package galdeto.asign.client.video;

import android.content.Context;

import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.ffmpeg.FFMPEGManager;

import timber.log.Timber;

public class VideoClipper implements FFMPEGManager.FFMPEGListener {

    private Context mContext;
    private VideoObservation mEntityToClip;

    private FFMPEGManager ffmpeg;
    /**
     * Kept so that the FFMPEG listener callbacks, which carry no delegate argument, can reach the
     * caller; it is set by createClip.
     */
    private Delegate mDelegate = null;

    public interface Delegate {
        public void clipperDecryptionBegins();
        public void clipperDecryptionProgress(float progress);
        public void clipperDecryptionCancelled();
        public void clipperDecryptionFinished(boolean success);
        public void clipperFFMPEGProgress(float progress);
        public void clipperFFMPEGFailure(int failureType);
        public void clipperFFMPEGSuccess();
    }

    /**
     * These are the failure codes passed to clipperFFMPEGFailure: 0 when FFMPEG gives the reason
     * "Cancelled", 1 for anything else.
     */
    private static final int FAILURE_CANCELLED = 0;
    private static final int FAILURE_UNKNOWN = 1;

    public VideoClipper(VideoObservation entity, Context context) {
        mContext = context;
        mEntityToClip = entity;

        ffmpeg = new FFMPEGManager();
    }

    /**
     * Blocks the calling thread during decryption, because buildTaskAndRunSync runs the copy
     * inline. The FFMPEG stage is started from within the decrypt delegate's onPostExecute.
     */
    public void createClip(final String finalPath, final long startMillis, final long endMillis,
                           final int pixelWidth, final int pixelHeight, final int fps, final int bitrate,
                           final Delegate delegate) {
        mDelegate = delegate;

        VideoCrypterTask.Delegate decryptDelegate = new VideoCrypterTask.Delegate() {
            @Override
            public void onPreExecute(VideoCrypterTask task) {
                delegate.clipperDecryptionBegins();
                Timber.i("Decryption beginning: " + finalPath + "," + startMillis + "," + endMillis
                        + "," + pixelWidth + "x" + pixelHeight + "," + fps);
            }

            @Override
            public void onProgress(VideoCrypterTask task, float progress) {
                delegate.clipperDecryptionProgress(progress);
            }

            @Override
            public void onCancelled(VideoCrypterTask task) {
                delegate.clipperDecryptionCancelled();
            }

            @Override
            public void onCryptFailure(VideoCrypterTask task) {
                delegate.clipperDecryptionFinished(false);
            }

            @Override
            public void onPostExecute(VideoCrypterTask task) {
                delegate.clipperDecryptionFinished(true);

                String decryptedFilePath = ((VideoDecrypterTask)task).decryptedVideoFilePath();

                try {
                    ffmpeg.setListener(VideoClipper.this);
                    ffmpeg.setVideoCommandCreateClip(decryptedFilePath, finalPath, startMillis, endMillis,
                            fps, bitrate, null, pixelWidth, pixelHeight);
                    ffmpeg.startProcessing();
                }catch(Exception e) {
                    e.printStackTrace();
                    delegate.clipperFFMPEGFailure(FAILURE_UNKNOWN);
                    // The temporary file is removed here too, because this path reports the
                    // failure itself rather than through onFFMPEGProcessFailed.
                    removeDecryptedFile();
                }
            }
        };

        // No forced filename is given, so the decrypted copy is named after the entity's file,
        // which is the same name that removeDecryptedFile deletes.
        VideoDecrypterTask.buildTaskAndRunSync(mEntityToClip, mContext, null, decryptDelegate);
    }

    private void removeDecryptedFile() {
        VideoDecrypterTask.deleteCachedDecryptedVideo(mEntityToClip.getFilename(), mContext);
    }

    // FFMPEG Listener methods
    @Override
    public void onFFMPEGProcessProgress(float percentage) {
        Timber.v("EVENT: onFFMPEGProcessProgress: %f", percentage);
        if (mDelegate != null) {
            mDelegate.clipperFFMPEGProgress(percentage);
        }
    }

    @Override
    public void onFFMPEGProcessSuccess() {
        Timber.i("EVENT: onFFMPEGProcessSuccess");
        if (mDelegate != null) {
            mDelegate.clipperFFMPEGSuccess();
        }
        removeDecryptedFile();
    }

    @Override
    public void onFFMPEGProcessFailed(String reason) {
        Timber.e("EVENT: onFFMPEGProcessFailed: %s", reason);
        if (mDelegate != null) {
            mDelegate.clipperFFMPEGFailure(reason.equals("Cancelled") ? FAILURE_CANCELLED : FAILURE_UNKNOWN);
        }
        removeDecryptedFile();
    }
}
