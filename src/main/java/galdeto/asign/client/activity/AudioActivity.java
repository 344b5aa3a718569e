/*
 * Drives a screen that captures a sound clip and plays it back through an AudioClipRecorder, which
 * reports sample data and playback completion through two listener callbacks. The recorder is
 * built anew in each onResume and stopped in onPause. A file ID of -1 means a new clip, so
 * capturing begins straight away; any other ID is routed to loadFile and leaves the record button
 * disabled. Incoming audio bytes and elapsed time are moved onto the UI thread, where they drive a
 * waveform view and a minutes:seconds:hundredths label. Save becomes available only after a
 * recording is stopped; play becomes available after stopping or after clip data is loaded.
 */
package galdeto.asign.client.activity;

import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import galdeto.asign.client.R;
import galdeto.asign.client.audio.AudioClipRecorder;
import galdeto.asign.client.customView.WaveFormView;
import galdeto.asign.client.entity.variants.AudioEntityLEGACY;
import galdeto.asign.client.importer.AudioClipImporter;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.util.StreamCloser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import timber.log.Timber;

public class AudioActivity extends BaseActivity implements
        AudioClipRecorder.NewDataListener,
        AudioClipRecorder.PlaybackStatusListener
{
    /**
     * Key used both as the launching intent extra and as the saved-state entry for the clip's file
     * ID.
     */
    public static final String BUNDLE_AUDIO_ID = "galdeto.asign.client.audio.id";
    private boolean mRecording = false;
    /**
     * -1 marks a new, unsaved clip; onCreate and onResume branch on this sentinel.
     */
    private long mFileID = -1L;
    /**
     * Mirrors the play button's state; the button flips it, and onPlaybackFinish sets it back to
     * false.
     */
    private boolean mPlaying = false;
    private AudioClipRecorder mAudioRecorder;
    private ProgressDialog mProgressDialog = null;
    private AudioClipImporter mClipImporter;
    ImageButton mBtnTogglePlay;
    ImageButton mBtnToggleRecording;
    ImageButton mBtnSave;
    private TextView mTxtDuration;
    private WaveFormView mVisualizer;

    protected SmartLocation mSmartLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        mClipImporter = new AudioClipImporter(getApplicationContext());
        mSmartLocation = SmartLocation.getInstance();

        mBtnToggleRecording = (ImageButton) findViewById(R.id.btnToggleAudioRecording);
        mBtnToggleRecording.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        toggleRecording();
                    }
                });

        mTxtDuration = findViewById(R.id.txtAudioClipDuration);

        mBtnTogglePlay = (ImageButton) findViewById(R.id.btnTogglePlay);
        mBtnTogglePlay.setEnabled(false);
        mBtnTogglePlay.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The flag flips before the icon is chosen, so the icon shows the next
                        // available action: pause while playing, play while paused.
                        mPlaying = !mPlaying;
                        mBtnTogglePlay.setImageDrawable(getResources().getDrawable(mPlaying ? R.drawable.white_pause : R.drawable.white_play));
                        if (mPlaying)
                        {
                            mAudioRecorder.play();
                        } else
                        {
                            mAudioRecorder.pause();
                        }
                    }
                });

        mBtnSave = findViewById(R.id.btnSaveAudioClip);
        mBtnSave.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save();
                    }
                });

        mVisualizer = findViewById(R.id.WaveformView);
        // Drawing the surface on top with a transparent pixel format lets the layout behind it
        // show wherever the waveform leaves pixels empty.
        mVisualizer.setZOrderOnTop(true);
        mVisualizer.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // Saved state takes precedence over the launching intent, so a recreated activity keeps
        // the ID it had, including -1.
        if (savedInstanceState != null)
        {
            mFileID = savedInstanceState.getLong(BUNDLE_AUDIO_ID);
        } else
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // Bundle.getLong returns 0 for a missing key, so extras without this key give ID
                // 0, which onResume treats as an existing clip.
                mFileID = bundle.getLong(BUNDLE_AUDIO_ID);
            }
        }

        mBtnSave.setEnabled(false);
        // Recording is possible only for a new clip; any stored file ID leaves the record button
        // disabled.
        mBtnToggleRecording.setEnabled(mFileID == -1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_AUDIO_ID, mFileID);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Capturing stops whenever the activity leaves the foreground; onResume creates a new
        // recorder rather than restarting this one.
        mAudioRecorder.stopCapturing();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // This activity serves as both the data listener and the playback listener.
        mAudioRecorder = new AudioClipRecorder(getApplicationContext(), this, this);

        if (mFileID > -1)
        {
            loadFile(mFileID);
        }
        else
        {
            // A new clip starts capturing as soon as the screen resumes; recording itself is a
            // separate step started from the record button.
            mAudioRecorder.startCapturing();
        }
    }

    private void loadFile(long fileID)
    {
    }

    @Override
    public void onBackPressed()
    {
        // The recorder's temporary files are removed before back navigation leaves the screen.
        mAudioRecorder.deleteTempFiles();
        super.onBackPressed();
    }

    private void save()
    {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Encrypting and storing Audio Record");
        mProgressDialog.show();

        new SaveAudioAsyncTask().execute();
    }

    @Override
    public void onPlaybackFinish()
    {
        // Views are touched only from the UI thread, so the state and icon reset are posted there.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mPlaying = false;
                mBtnTogglePlay.setImageDrawable(getResources().getDrawable(R.drawable.white_play));
            }
        });
    }

    private void toggleRecording()
    {
        // The flag flips first, so a true value afterwards means a recording should start.
        mRecording = !mRecording;

        if (mRecording)
        {
            startRecording();
        } else
        {
            stopRecording();
        }
    }

    private void stopRecording()
    {
        mBtnToggleRecording.setImageDrawable(getResources().getDrawable(R.drawable.white_microphone));
        mAudioRecorder.stopRecording();
        mBtnTogglePlay.setEnabled(true);
        mBtnSave.setEnabled(true);
    }

    private void startRecording()
    {
        // Play stays disabled for the whole recording; stopRecording enables it again together
        // with save.
        mBtnTogglePlay.setEnabled(false);
        mBtnToggleRecording.setImageDrawable(getResources().getDrawable(R.drawable.white_stop));
        mAudioRecorder.reset();
        mAudioRecorder.startRecording();
    }

    @Override
    public void onNewAudioData(final byte[] data, final long currentDuration)
    {
        processNewData(data, currentDuration);
    }

    /**
     * Can be called from any thread, because all view work is posted to the UI thread; the
     * duration updates on every call, the waveform only when data holds bytes.
     */
    void processNewData(final byte[] data, final long currentDuration)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                displayDuration(currentDuration);

                if (data != null && data.length > 0)
                {
                    // Bytes are read as 16-bit little-endian samples, two bytes per short: 1024
                    // bytes give 512 samples, and an odd trailing byte is dropped.
                    short[] shorts = new short[data.length / 2];
                    ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
                    mVisualizer.updateAudioData(shorts);
                }
            }
        });
    }

    /**
     * Splits milliseconds into minutes, seconds and hundredths. For example, 125430 ms gives 125 s
     * and 43 hundredths, then 2 minutes and 5 seconds, shown as 02:05:43.
     */
    private void displayDuration(final long currentDuration)
    {
        long durationSeconds = currentDuration / 1000L;
        long durationHundredths = (currentDuration % 1000) / 10L;
        long durationMinutes = 0L;
        if (durationSeconds > 59L)
        {
            durationMinutes = durationSeconds / 60;
            durationSeconds -= durationMinutes * 60;

        }
        String duration = String.format("%02d:%02d:%02d", durationMinutes, durationSeconds, durationHundredths);
        mTxtDuration.setText(duration);
    }

    public class SaveAudioAsyncTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            Timber.e("TODO: Implement");
            return null;
        }
    }

    /**
     * Reads an entity's encrypted audio file fully into memory on a background thread, then hands
     * the bytes to the recorder and enables play.
     */
    public class LoadClipAsyncTask extends AsyncTask<AudioEntityLEGACY, Void, byte[]>
    {
        private boolean mIsCancelled = false;

        @Override
        protected byte[] doInBackground(AudioEntityLEGACY... params)
        {
            // Exactly one entity is expected; any other count yields null, which onPostExecute
            // ignores.
            if (params.length != 1)
            {
                return null;
            }

            AudioEntityLEGACY audioEntityLEGACY = params[0];
            // The recorder receives the entity before the read, so it is set even if reading then
            // fails.
            mAudioRecorder.setAudioClip(audioEntityLEGACY);
            InputStream is = null;

            try
            {

                FileManager.EncryptedFile encFile = FileManager.getInstance(getApplicationContext()).getEncryptedFile(audioEntityLEGACY.getFileName());
                is = encFile.openForReading();
                return readBytes(is);

            } catch (IOException ex)
            {
                // A read failure returns null, so play stays disabled.
                return null;
            } finally
            {
                // Runs on success and on failure alike.
                StreamCloser.close(is);
            }
        }

        @Override
        protected void onCancelled()
        {
            // Records cancellation so that onPostExecute will not hand data to the recorder.
            mIsCancelled = true;
        }

        @Override
        protected void onPostExecute(byte[] audioData)
        {
            if (!mIsCancelled && audioData != null)
            {
                mAudioRecorder.setAudioData(audioData);
                // Enable play button
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mBtnTogglePlay.setEnabled(true);
                    }
                });
            }
        }

        /**
         * Copies the stream in 1024-byte chunks until read returns -1. A 2500-byte file, read in
         * full chunks, takes reads of 1024, 1024 and 452 bytes.
         */
        private byte[] readBytes(InputStream inputStream) throws IOException
        {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1)
            {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        }
    }
}
