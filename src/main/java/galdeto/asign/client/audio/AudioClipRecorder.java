/*
 * Captures mono 16-bit microphone audio on a background thread and plays raw PCM back through an
 * AudioTrack. startCapturing starts a worker that reads buffers from AudioRecord. Once
 * startRecording has started the AudioEncoder and opened the raw temp file, each chunk is also
 * written raw, fed to the encoder and passed to the NewDataListener with an elapsed time.
 * stopRecording sets the shared mStop flag, joins the worker, stops the encoder, closes the raw
 * stream and reads the whole raw file back into mData. play streams mData in 1024-byte slices on
 * its own thread, and pause and play share mPauseLock to suspend and resume it.
 */
package galdeto.asign.client.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import galdeto.asign.client.entity.variants.AudioEntityLEGACY;
import galdeto.asign.client.media.FileManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import timber.log.Timber;

public class AudioClipRecorder {

    private static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static int SAMPLING_RATE = 44100;

    /**
     * Rate in Hz used for capture, playback and elapsed-time math; changing it after construction
     * leaves mBufferSize sized for the rate the constructor used.
     */
    private int mSamplingRate = SAMPLING_RATE;
    protected int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Byte size of each AudioRecord read, of the AudioRecord and AudioTrack buffers, and the lower
     * bound for the encoder's input size; set once from AudioRecord.getMinBufferSize in the
     * constructor.
     */
    protected int mBufferSize = 0;

    private Context context;

    private AudioEntityLEGACY mClip = null;
    /**
     * Raised by stopCapturing or stopRecording and read by the worker after each chunk; volatile
     * so the worker sees the change without locking.
     */
    private volatile boolean mStop = false;
    private Thread mThread;
    /**
     * True from a successful startRecording until stopRecording; gates whether worker chunks go to
     * the raw file and the encoder.
     */
    private volatile boolean mRecording = false;

    /**
     * Monitor guarding mPaused: pause sets the flag, the playback thread waits on the monitor
     * between slices, and play clears the flag and calls notifyAll.
     */
    private Object mPauseLock;
    private boolean mPaused;

    private AudioEncoder mAudioEncoder;

    /**
     * Created on the worker thread, then stopped and released by stopRecording.
     */
    private AudioRecord mRecord = null;
    /**
     * Raw PCM for play, filled from the raw temp file by stopRecording or set directly by
     * setAudioData.
     */
    private byte[] mData = null;

    public int getSamplingRate() {
        return mSamplingRate;
    }

    public void setSamplingRate(int mSamplingRate) {
        this.mSamplingRate = mSamplingRate;
    }

    /* AUDIO PARAMETERS */

    protected static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    protected static final int CHANNEL_IN_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    protected static final int CHANNEL_OUT_CONFIG = AudioFormat.CHANNEL_OUT_MONO;

    private NewDataListener mNewDataListener = null;

    private PlaybackStatusListener mPlaybackListener = null;

    /* CALLBACK INTERFACES */
    public interface NewDataListener {
        abstract void onNewAudioData (byte[] data, long timeElapsed);
    }

    public interface PlaybackStatusListener {
        abstract void onPlaybackFinish();
    }


    /****************************************************** **********************************************
     ******************* HOUSE CODE ***************************************************************
     *****************************************************************************************************/

    /**
     * Constructor
     *
     * @param newDataListener
     * @param playbackListener
     */
    public AudioClipRecorder(Context context, NewDataListener newDataListener, PlaybackStatusListener playbackListener) {
        mNewDataListener = newDataListener;
        mPlaybackListener = playbackListener;
        this.context = context;

        mPauseLock = new Object();
        mPaused = false;
        // The rate is set before the buffer size is computed because getMinBufferSize reads it.
        setSamplingRate(SAMPLING_RATE);

        this.mAudioFormat = AUDIO_FORMAT;

        this.mBufferSize = AudioRecord.getMinBufferSize(getSamplingRate(),
                AudioFormat.CHANNEL_IN_MONO,
                mAudioFormat);
        // Built last because the encoder takes mBufferSize; it only stores the path here and opens
        // the muxer in startEncoding.
        setupAudioEncoder();
    }

    /**
     * Delete the temporary raw data files.
     */
    public void deleteTempFiles() {
        // Paths match the names used by startRecording and setupAudioEncoder; File.delete returns
        // false rather than throwing when a file is absent, and the result is ignored.
        File fileRaw = new File(FileManager.getHiddenTempPath(context) + "/rawDataTemp");
        fileRaw.delete();

        File fileEncoded = new File(FileManager.getHiddenTempPath(context) + "/encodedFileTemp.aac");
        fileEncoded.delete();
    }
    
    private final String TEMP_RAW_DATA_FILE_NAME = "rawDataTemp";
    private final String TEMP_ENCODED_FILE_NAME = "encodedFileTemp.aac";

    private void setupAudioEncoder() {
        String encodedTempFileName =
                FileManager.getHiddenTempPath(context) + "/" + TEMP_ENCODED_FILE_NAME;

        mAudioEncoder = new AudioEncoder(mBufferSize, encodedTempFileName);
    }

    /**
     * Get the minimum sample that the audio device must support
     * @return the minimum sample rate supported
     */
    protected static int getMinSupportedSampleRate() {
        // Returns the first rate, in array order, for which getMinBufferSize with the default
        // channel and encoding gives a positive size, so the array order decides the result; -1
        // when none qualifies.
        final int[] validSampleRate = { 8000, 11025, 16000, 22050, 32000, 37800, 44056,
                                        44100, 47250, 4800, 50000, 50400, 88200, 96000,
                                        176400, 192000, 352800, 2822400, 5644800 };

        for (int i = 0; i < validSampleRate.length; i++) {
            int result = AudioRecord.getMinBufferSize(validSampleRate[i],
                                                      AudioFormat.CHANNEL_IN_DEFAULT,
                                                      AudioFormat.ENCODING_DEFAULT);
            if (result != AudioRecord.ERROR && result != AudioRecord.ERROR_BAD_VALUE && result > 0) {
                return validSampleRate[i];
            }
        }
        return -1;
    }

    /**
     * Fire up a thread to collect data from the system in loops
     */
    public void startCapturing() {
        // Each call creates a new worker, and mThread keeps only the latest one, which
        // stopRecording joins.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                workerMethod();
            }
        });
        mThread.start();
    }

    /**
     * Only raises the flag; the worker stops the AudioRecord after finishing its current chunk,
     * and nothing is released here.
     */
    public void stopCapturing() {
        mStop = true;
    }

    /**
     * Start recording audio
     */
    public void startRecording() {
        String rawDataFileName = FileManager.getHiddenTempPath(context) + "/" + TEMP_RAW_DATA_FILE_NAME;

        try {
            // The encoder starts before the raw stream opens; if the file cannot be opened,
            // mRecording stays false and the worker neither writes nor encodes chunks.
            mAudioEncoder.startEncoding();
            mOutputStream = new BufferedOutputStream(new FileOutputStream(rawDataFileName));

            // Set recording flag to true
            mRecording = true;
        } catch (FileNotFoundException e) {
            Timber.e("File not found for recording: %s", e.getMessage());
        }
    }

    public void stopRecording() {
        // The worker is stopped and joined first, so its last chunk is saved and encoded before the
        // stream and encoder are closed below.
        mStop = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Cleared after the join, when the worker has already exited.
        mRecording = false;

        try {
            // The AudioRecord made by the worker is stopped and released here so the microphone is
            // freed.
            mRecord.stop();
            mRecord.release();

            mAudioEncoder.stopEncoding();
            if (mOutputStream != null){
                mOutputStream.close();

                String rawDataFileName = FileManager.getHiddenTempPath(context) + "/" + TEMP_RAW_DATA_FILE_NAME;
                File rawDataFile = new File(rawDataFileName);
                // The buffer is sized to the whole file and filled by one read call, then kept as
                // mData for play.
                byte[] buffer = new byte[(int) rawDataFile.length()];
                Timber.d(""+ (int) rawDataFile.length());
                try {
                    FileInputStream fis = new FileInputStream(rawDataFile);
                    fis.read(buffer);
                    fis.close();
                    mData = buffer;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Timber.v("Recording done");
            // Reset so the worker of a later startCapturing does not exit after its first chunk.
            mStop = false;
        } catch (IOException e) {
            Timber.e("Error when releasing: %s", e.getMessage());
        }
    }

    public void reset() {
        // Clears only the byte counter behind elapsed times; the raw file and mData are left as
        // they are.
        mFileSizeInBytes = 0;
    }

    /**
     * Set an audio clip to be played back. This is used to render the temporal scale
     *
     * @param c AudioEntityLEGACY object to be played
     */
    public void setAudioClip(AudioEntityLEGACY c) {
        // play reads only the sample rate from mClip, for elapsed times; with null it falls back
        // to getSamplingRate.
        mClip = c;
    }

    /**
     * Set audio data to playback via the play() method
     *
     * @param data byte[] array of raw audio data
     */
    public void setAudioData(byte[] data) {
        mData = data;
    }

    /**
     * Get the name of the temp files.
     */
    public String getTempFileName1() {
        return FileManager.getHiddenTempPath(context) + "/" + TEMP_RAW_DATA_FILE_NAME;
    }

    public String getEncodedTempFileName1() {
        return FileManager.getHiddenTempPath(context) + "/" + TEMP_ENCODED_FILE_NAME;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Play back audio data as set by setAudioData
     */
    public void play() {
        if (mData == null) return;

        // While paused, play only wakes the waiting playback thread and returns instead of
        // starting another one.
        if(mPaused){
            synchronized (mPauseLock) {
                mPaused = false;
                mPauseLock.notifyAll();
                return;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The track uses getSamplingRate, the capture format and mBufferSize, not the
                // clip's rate.
                AudioTrack track = new AudioTrack (AudioManager.STREAM_MUSIC,
                        getSamplingRate(),
                        CHANNEL_OUT_CONFIG,
                        mAudioFormat,
                        mBufferSize,
                        AudioTrack.MODE_STREAM);

                int subArraySize = 1024;
                int x = 0;
                int arrayCount = mData.length;
                track.play();
                while(x < arrayCount) {
                    // The last slice is trimmed to what remains: 2500 bytes give slices of 1024,
                    // 1024 and 452.
                    subArraySize = Math.min(subArraySize, arrayCount - x);
                    // The copy goes only to the listener; the track is written straight from
                    // mData.
                    subArray = Arrays.copyOfRange(mData, x, x + subArraySize);
                    track.write(mData, x, subArraySize);
                    // Time is taken at the slice start x, so the first callback reports 0 ms; 16
                    // is the bit depth.
                    long duration = getDurationMS(x, mClip != null ?
                            mClip.getSampleRate() :
                            getSamplingRate(), 16);

                    if (mNewDataListener != null) {
                        mNewDataListener.onNewAudioData(subArray, duration);
                    }

                    x += subArraySize;

                    // Checked after each slice, so a pause takes effect on a slice boundary;
                    // interrupts are swallowed and the wait repeats until mPaused is false.
                    synchronized (mPauseLock) {
                        while (mPaused) {
                            try {
                                mPauseLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
                // Reached after the last slice; only then is the playback listener told.
                track.stop();
                track.release();
                if (mPlaybackListener != null) {
                    mPlaybackListener.onPlaybackFinish();
                }
            }
        }).start();
    }

    /**
     * Pause playback of audio data
     */
    public void pause() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    // Duration in milliseconds of the given amount of audio bytes.
    public static long getDurationMS (long bytesData, int samplingRate, int bitOrder) {
        // Integer arithmetic: 88200 bytes at 44100 with bitOrder 16 gives 88200*8/16 = 44100,
        // then 44100*1000/44100 = 1000. A samplingRate of zero divides by zero.
        return (bytesData * 8 / bitOrder) * 1000 / samplingRate;
    }

    /**
     * Latest slice copied by the playback thread for its listener callback.
     */
    byte[] subArray = null;
    /**
     * Bytes written to the raw file since the last reset; startRecording does not clear it, so it
     * drives elapsed times across recordings until reset is called.
     */
    private long mFileSizeInBytes = 0;
    /**
     * Opened by startRecording, written only on the worker thread while mRecording holds, closed
     * by stopRecording.
     */
    BufferedOutputStream mOutputStream = null;
    private void workerMethod() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        Timber.v("Starting recording");
        byte[] buffer = new byte[mBufferSize];
        int bytesRead = 0;
        // The AudioRecord is created on the worker, so stopRecording relies on this thread having
        // run.
        mRecord = new AudioRecord(
                AUDIO_SOURCE,
                getSamplingRate(),
                CHANNEL_IN_CONFIG,
                mAudioFormat,
                mBufferSize);
        mRecord.startRecording();

		/* Loop while not stopping */
        while (true) {
            // Blocks until up to mBufferSize bytes arrive; a negative result is an error code and
            // ends the worker.
            bytesRead = mRecord.read(buffer, 0, mBufferSize);
            if (bytesRead < 0) {
                Timber.e("Error reading audio data!");
                return;
            }
            // Short reads are copied to an exact-length array so the file, encoder and listener
            // see only valid bytes; full reads reuse the buffer, which the next read overwrites.
            byte[] chunk = bytesRead == mBufferSize ? buffer : Arrays.copyOf(buffer, bytesRead);

            try {
				/* We have the data, write it to the file as raw data */
                if (mRecording) {
                    mOutputStream.write(chunk, 0, chunk.length);
                    mFileSizeInBytes += chunk.length;

                    // Encode to aac
                    mAudioEncoder.encode(chunk, mStop);
                }
                if (mNewDataListener != null) {
                    // Time comes from total recorded bytes: at 44100 Hz and 16 bits, 88200 bytes
                    // report 1000 ms; when not recording the counter does not grow and the
                    // reported time stays put.
                    long duration = getDurationMS(mFileSizeInBytes, getSamplingRate(), 16);
                    mNewDataListener.onNewAudioData(chunk, duration);
                }
            } catch (IOException e) {
                Timber.e("Error saving recording: %s", e.getMessage());
                return;
            }

            // Checked after the chunk is handled, so the chunk read when stop was requested is
            // still saved and delivered.
            if (mStop) {
                mRecord.stop();
                return;
            }
        }
    }
}
