/*
 * Builds ffmpeg argument lists for cutting clips from video files and runs them through the
 * mobile-ffmpeg library, turning frame statistics into a progress fraction for a listener. A
 * caller first fills mCommandArray, either through setVideoCommandCreateClip or by filling the
 * list returned from getNewCommandArray, and then calls startProcessing, which rejects a missing
 * or empty command. expectedTotalFrames is shared between command building and the statistics
 * callback, and a value of zero makes every progress report 0. getFPS reads a file's frame rate by
 * briefly capturing the library's global log output.
 */
package galdeto.asign.client.ffmpeg;

import android.graphics.Rect;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FFMPEGManager {
    private final static String TAG = "FFMPEGManager";

    /*INTERFACE WITH the ffmpeg worker thread*/
    private FFMPEGListener mListener = null;

    public void setListener(FFMPEGListener listener) {
        this.mListener = listener;
    }

    public interface FFMPEGListener {
        void onFFMPEGProcessFailed(String description);

        void onFFMPEGProcessSuccess();

        void onFFMPEGProcessProgress(float progress);
    }
    /*-----------------------------------*/

    long expectedTotalFrames;   // used by the progress update callback to determine the percentage complete

    /**
     * Arguments for the next run, without the program name; null until a command is built and
     * again after resetCommandArray.
     */
    private ArrayList<String> mCommandArray;

    /**
     * Each field subtracts the whole larger units already counted, e.g. 3723004 ms gives
     * 01:02:03.004; Locale.US keeps ASCII digits on any device locale.
     */
    static String convertMStoFFMPEGFormat(final long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms)),
                TimeUnit.MILLISECONDS.toMillis(ms) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(ms)));
    }

    float getFPS(String inputFilename) {
        // holder to carry the result out of the callback
        class FloatHolder {
            float val;
        }
        final FloatHolder valHolder = new FloatHolder();

        // set callback to capture the result
        Config.enableLogCallback(new LogCallback(){
            @Override
            public void apply(LogMessage arg) {
                String str = arg.getText().trim();
                // The probe prints the rate as a bare fraction such as 30000/1001, about 29.97;
                // other lines are only logged, and if no line matches the method returns 0.
                String[] split_by_slash = str.split("/");
                if (split_by_slash.length != 2) {
                    Log.e(TAG, "Expected fps fraction string in the form X/Y, instead got " + str);
                } else {
                    Integer num = Integer.valueOf(split_by_slash[0]);
                    Integer denum = Integer.valueOf(split_by_slash[1]);
                    valHolder.val = (float) num / denum;
                    Log.d(TAG, "Found FPS " + num + "/" + denum + " = " + valHolder.val);
                }
            }
        });

        // get the variable
        FFprobe.execute( new String[]{"-v", "error", "-select_streams", "v:0", "-show_entries", "stream=r_frame_rate",
                "-of", "default=noprint_wrappers=1:nokey=1", inputFilename});

        // disable callback
        Config.enableLogCallback(null);
        return valHolder.val;
    }

    public void setVideoCommandCreateClip(final String inputVideoFile,
            final String outputVideoFile,
            final long startTimeMS,
            final long endTimeMS,
            final int framesPerSecond,
            final int videoKbps,
            final Rect cropRect,
            int outputWidth,
            int outputHeight) {

        // All checks run before mCommandArray is replaced, so a rejected call leaves the previous
        // command in place.
        if (startTimeMS >= endTimeMS) {
            throw new IllegalArgumentException("Start time must be lower than end time");
        }

        File inFile = new File(inputVideoFile);
        if (!inFile.exists()) {
            throw new IllegalArgumentException("Input file doesn't exist");
        }

        // An fps below 1 keeps the source rate, and a width or height below 1 keeps the source
        // size, which also skips the 50-pixel minimum.
        boolean adjustFps = (framesPerSecond >= 1);
        boolean adjustVideoScale = (outputWidth >= 1 && outputHeight >= 1);

        if (adjustVideoScale && (outputWidth < 50 || outputHeight < 50)) {
            throw new IllegalArgumentException("Video side must be greater than 50");
        }

        // make sure output is divisible by 2
        if (outputWidth % 2 != 0) outputWidth++;
        // Odd sizes are rounded up to even, e.g. 101x75 becomes 102x76; the minimum check above
        // ran on the unrounded values.
        if (outputHeight % 2 != 0) outputHeight++;

        mCommandArray = new ArrayList<>();
        mCommandArray.add("-y");
        // With -ss before -i, ffmpeg seeks in the input before decoding, and the later -t gives
        // the clip length rather than an end time.
        mCommandArray.add("-ss");
        mCommandArray.add(convertMStoFFMPEGFormat(startTimeMS));
        mCommandArray.add("-i");
        mCommandArray.add(inputVideoFile);
        mCommandArray.add("-strict");
        mCommandArray.add("experimental");

        mCommandArray.add("-c:v");          // libx264 codec
        mCommandArray.add("libx264");

        if (videoKbps > 0) {
            mCommandArray.add("-b:v");          // set the video bitrate
            mCommandArray.add(Integer.toString(videoKbps) + "k");
        }

        if (cropRect != null) {
            String vf_string = String.format(Locale.US, "crop=%d:%d:%d:%d", cropRect.width(), cropRect.height(), cropRect.left, cropRect.top);
            mCommandArray.add("-vf");
            mCommandArray.add(vf_string);
        }

        if (adjustFps) {
            mCommandArray.add("-r");
            mCommandArray.add(String.valueOf(framesPerSecond));
        }

        //Use as many threads as possible
        mCommandArray.add("-threads");
        mCommandArray.add("0");

        //Options are ultrafast, superfast, veryfast, faster, fast, medium, slow, slower, veryslow, placebo.
        mCommandArray.add("-preset");
        mCommandArray.add("ultrafast");

        mCommandArray.add("-t");
        long durationMS = endTimeMS - startTimeMS;
        mCommandArray.add(convertMStoFFMPEGFormat(durationMS));

        if (adjustVideoScale) {
            mCommandArray.add("-s");
            mCommandArray.add(String.valueOf(outputWidth) + "x" + String.valueOf(outputHeight));
        }
        mCommandArray.add(outputVideoFile);

        // Progress target: a 2500 ms clip at 30 fps gives 2500*30/1000 = 75 frames; without a
        // target fps the frame count is unknown here, so 0 turns off percentage progress.
        if (adjustFps){
            expectedTotalFrames = durationMS * framesPerSecond / 1000L;
        } else {
            expectedTotalFrames = 0;
        }
        Log.d(TAG, "New video clip command array: '" + mCommandArray.toString() + "'");
    }

    /**
     * Replaces the pending command with an empty list and returns it for the caller to fill;
     * expectedTotalFrames keeps whatever the last command set.
     */
    ArrayList<String> getNewCommandArray(){
        return mCommandArray = new ArrayList<>();
    }

    void resetCommandArray() {
        mCommandArray = null;
    }

    public void startProcessing() throws Exception {
        if(mCommandArray == null || mCommandArray.isEmpty()){
            throw new Exception("The ffmpeg command array cannot be empty");
        }

        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                if (mListener != null) {
                    if (expectedTotalFrames == 0) { // applicable when no FPS has been supplied
                        mListener.onFFMPEGProcessProgress(0);
                    } else {
                        // For example, frame 45 of 90 expected gives 0.5; counts past the estimate
                        // clamp to 1.
                        float progress = (float) newStatistics.getVideoFrameNumber() / expectedTotalFrames;
                        progress = Math.max(0, progress);
                        progress = Math.min(1, progress);
                        mListener.onFFMPEGProcessProgress(progress);
                    }
                }
                // important: reset the rolling frame count so it can be calculated again
                newStatistics.setVideoFrameNumber(0);
            }
        });

        // Returns once ffmpeg has finished; 0 means success, 255 cancellation, and any other code
        // prints the last command output at error level before reporting failure.
        int rc = FFmpeg.execute(mCommandArray.toArray(new String[0]));
        if (rc == 0) {
            Log.i(TAG, "Command execution completed successfully.");
            if (mListener != null){mListener.onFFMPEGProcessSuccess();}
        } else if (rc == 255) {
            Log.i(TAG, "Command execution cancelled by user.");
            if (mListener != null){mListener.onFFMPEGProcessFailed("Cancelled");}
        } else {
            Log.i(TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
            Config.printLastCommandOutput(Log.ERROR);
            if (mListener != null){mListener.onFFMPEGProcessFailed("Error");}
        }
    }

    public void killFFMPEGProcesses(){
        // A startProcessing call waiting on the cancelled run then gets its return code and
        // reports through the listener.
        FFmpeg.cancel();
    }
}
