/*
 * Encodes raw 16-bit mono PCM chunks to AAC with MediaCodec and writes them to an MPEG-4 file
 * through MediaMuxer. startEncoding must run first: it opens the muxer and configures and starts
 * the codec at 44100 Hz, one channel and 64000 bit/s. Each encode call queues one chunk, drains
 * the output that is ready into the muxer, and on the first output-format change adds the track
 * and starts the muxer. stopEncoding stops and releases the codec, then the muxer, stopping the
 * muxer only if it was started.
 */
package galdeto.asign.client.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * Audio Encoder using {@link MediaCodec} and {@link MediaMuxer}.
 */
public class AudioEncoder {

    /**
     * Dequeue wait of 10 ms. If no input buffer frees up within it, encode() drains output and
     * tries that chunk again.
     */
    private static final long kTimeoutUs = 10000;
    private static final String AUDIO_MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC; // like "audio/mp4a-latm"
    /**
     * Created by startEncoding and cleared by stopEncoding.
     */
    MediaMuxer mMediaMuxer;
    /**
     * startEncoding reads kSampleRates[3], 44100, and kBitRates[0], 64000.
     */
    final int kSampleRates[] = {8000, 11025, 22050, 44100, 48000};
    final int kBitRates[] = {64000, 128000};
    final int kAACProfiles[] = {2 /* OMX_AUDIO_AACObjectLC */,
            5 /* OMX_AUDIO_AACObjectHE */,
            39 /* OMX_AUDIO_AACObjectELD */};
    /**
     * Recorder chunk size; the max input size given to the codec is the larger of this and 16384.
     */
    private int mBufferSize = 0;

    // The destination file path.
    private String mFilePath = "";

    /**
     * Reference to the media codec instance.
     */
    private MediaCodec mCodec;

    /**
     * Codec buffer arrays, fetched again at the start of each encode call and after
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] inputBuffers;
    /**
     * Filled by dequeueOutputBuffer with the offset, size, timestamp and flags of each output
     * buffer, then handed to writeSampleData.
     */
    private MediaCodec.BufferInfo mBufferInfo;

    // Whether the muxer has started.
    boolean mMuxerStarted = false;

    // The index of the audio track in muxer.
    int mTrackIndex = 0;

    /**
     * Instantiates a new audio encoder.
     */
    public AudioEncoder(int bufferSize, String filePath) {
        mBufferSize = bufferSize;
        mFilePath = filePath;
    }

    private boolean initializeMuxer(String filePath) {
        try {
            mMediaMuxer = new MediaMuxer(filePath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean startEncoding() {
        if (mFilePath.length() == 0) {
            throw new RuntimeException("The destination file cannot be empty");
        }

        try {
            // This throw is caught by the catch below, so a muxer that cannot open makes
            // startEncoding return false.
            if (!initializeMuxer(mFilePath)) {
                throw new RuntimeException("The destination file cannot be empty");
            }

            mBufferInfo = new MediaCodec.BufferInfo();
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, AUDIO_MIME_TYPE);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectHE);
            format.setInteger(MediaFormat.KEY_SAMPLE_RATE, kSampleRates[3]);
            format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
            format.setInteger(MediaFormat.KEY_BIT_RATE, kBitRates[0]);
            // Keeps every recorder chunk within the declared max input size, since a chunk is
            // never larger than mBufferSize.
            int inputBufferSize = Math.max(16384, mBufferSize);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputBufferSize);
            mCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
            mCodec.configure(format, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mCodec.start();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The muxer is released and cleared when codec setup fails.
            if (mMediaMuxer != null) {
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
            return false;
        }
    }

    public void stopEncoding() {
        // Must follow a successful startEncoding; the codec stops before the muxer so no samples
        // arrive after the muxer stops.
        mCodec.stop();
        mCodec.release();
        if (mMediaMuxer != null) {
            // MediaMuxer.stop is only valid after start, which happens at the first format change
            // in encode; a run that produced no output skips it.
            if (mMuxerStarted) {
                mMediaMuxer.stop();
            }
            mMediaMuxer.release();
            mMediaMuxer = null;
            mMuxerStarted = false;
        }

    }

    public void encode(byte[] raw, boolean isEOS) {

        inputBuffers = mCodec.getInputBuffers();
        outputBuffers = mCodec.getOutputBuffers();
        /**
         * Encoding
         */
        int inputBufIndex = mCodec.dequeueInputBuffer(kTimeoutUs);
        if (inputBufIndex >= 0) {

            ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
            inputBuffer.clear();
            int bufferSize = raw.length;
            inputBuffer.put(raw);
            // The timestamp is wall-clock microseconds from System.nanoTime, not derived from
            // sample count; isEOS marks this buffer as end of stream.
            mCodec.queueInputBuffer(inputBufIndex, 0, bufferSize, System.nanoTime() / 1000, isEOS ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }
        try {
            byte[] outData;
            int outputBufIndex = mCodec.dequeueOutputBuffer(mBufferInfo,
                    kTimeoutUs);
            // Drains every output buffer ready within the timeout; the negative index that ends
            // the loop is then checked for the two info codes below.
            while (outputBufIndex >= 0) {
                ByteBuffer outputBuffer = outputBuffers[outputBufIndex];
                // Empty buffers are released without writing; data arriving before the muxer
                // started throws, and the catch below logs it and ends this drain.
                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // setup the position/limit pointers to the data we wish to write
                    outputBuffer.position(mBufferInfo.offset);
                    outputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMediaMuxer.writeSampleData(mTrackIndex, outputBuffer, mBufferInfo);
                }
                outData = new byte[outputBuffer.remaining()];
                outputBuffers[outputBufIndex].get(outData);

                mCodec.releaseOutputBuffer(outputBufIndex, false);
                outputBufIndex = mCodec.dequeueOutputBuffer(mBufferInfo,
                        kTimeoutUs);
            }
            if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mCodec.getOutputBuffers();
            } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Subsequent data will conform to new format.
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mCodec.getOutputFormat();
                Timber.d("encoder output format changed: " + newFormat);
                // The muxer can start only once the codec reports its actual output format; the
                // index from addTrack is used by every later writeSampleData.
                mTrackIndex = mMediaMuxer.addTrack(newFormat);
                mMediaMuxer.start();
                mMuxerStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputBufIndex < 0) {
            // Retries the same chunk after the drain has freed buffers, repeating until an input
            // buffer is obtained.
            encode(raw, isEOS);
        }
    }

    /**
     * Returns each encoder whose supported types include at least one audio MIME type; the break
     * adds each codec at most once.
     */
    public ArrayList<MediaCodecInfo> listAudioCodecs() {
        ArrayList<MediaCodecInfo> audioCodecs = new ArrayList<MediaCodecInfo>();

        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }

            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].startsWith("audio/")) {
                    audioCodecs.add(info);
                    break;
                }
            }
        }
        return audioCodecs;

    }
}
