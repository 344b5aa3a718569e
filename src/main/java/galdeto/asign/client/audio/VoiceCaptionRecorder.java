package galdeto.asign.client.audio;

import android.content.Context;
import android.media.MediaRecorder;

import galdeto.asign.client.media.FileManager;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

/**
 * Records one voice caption from the microphone into a temporary AAC (.m4a) file.
 */
public class VoiceCaptionRecorder {

    public interface Listener {
        void onVoiceRecordingStopped();
    }

    private final Listener mListener;
    private final File mTempFile;
    private MediaRecorder mRecorder;

    public VoiceCaptionRecorder(Context context, Listener listener) {
        mListener = listener;
        mTempFile = new File(FileManager.getHiddenTempPath(context), "temp_voice_caption.m4a");
    }

    /**
     * Throws when the microphone can't be opened; the caller reports it.
     */
    public void start() throws IOException {
        // A left-over clip from an earlier recording must not be taken for this one.
        mTempFile.delete();

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(mTempFile.getAbsolutePath());
        mRecorder.prepare();
        mRecorder.start();
    }

    /**
     * A recording stopped before any audio was captured leaves no usable file, so the temp file is
     * removed and the listener finds it empty.
     */
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Timber.e(e, "Voice caption recording stopped without data");
                mTempFile.delete();
            }
            mRecorder.release();
            mRecorder = null;
        }
        mListener.onVoiceRecordingStopped();
    }

    public void finishAndDeleteFile() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mTempFile.exists() && !mTempFile.delete()) {
            Timber.e("Couldn't delete the temporary voice caption %s", mTempFile.getAbsolutePath());
        }
    }

    public MediaRecorder getRecorder() {
        return mRecorder;
    }

    public File getTempFile() {
        return mTempFile;
    }
}
