/*
 * Runs timed ffmpeg clip-encoding benchmarks on a fixed video in shared storage, and serves as the
 * manager's listener so progress, success and failure are logged. runFullTestSuite starts a
 * background thread that waits five seconds, installs a new suite instance as listener, runs the
 * clip tests in turn and then closes the log. Each test fills the list from getNewCommandArray,
 * sets expectedTotalFrames directly and times the blocking startProcessing call. Messages go to
 * logcat and to a text file held in a static writer that is opened on first use.
 */
package galdeto.asign.client.ffmpeg;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/*Will log details of the test results both to the android logger and to a file on phone storage
 */
public class FFMPEGTestSuite implements FFMPEGManager.FFMPEGListener {
    private static String              TAG = "FFMPEG_TEST";
    private static FileWriter logger       = null;
    private static final String kBenchmarkFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASIGN Media/ASIGN_20200130_110553_232_1.mp4";
    private static final String kOutputFolder  = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASIGN Media/";
    private static int globalCount = 0;

    public static void runFullTestSuite(final FFMPEGManager ffmpeg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable lets a failing test end the sequence while still reaching the
                // finish message and closeLogger, so the log file is flushed and closed.
                try {
                    logDetails("STARTING FFMPEG TESTS. Waiting 5 seconds for app to normalise.");
                    Thread.sleep(5000);
                    ffmpeg.setListener(new FFMPEGTestSuite());
                    {
                        logDetails("--> STARTING FFMPEG TESTS NOW.");
                        // uses the fastest, lowest quality settings
                        clipMiddleSecond(ffmpeg, 0, "ultrafast",  0, null,          true , -1, null);
                        clipMiddleSecond(ffmpeg, 0, "ultrafast", 15, null,          true , -1, null);
                    }

                } catch ( Throwable e) {
                    e.printStackTrace();
                }
                logDetails("--> FINISHED FFMPEG TESTS");
                closeLogger();
            }
        }).start();
    }

    private static void getXBitmapsOneEveryYSeconds(FFMPEGManager ffmpeg, int numBitmaps, int secsBetweenEachBitmap, int bitmapScaledWidth){
        logDetails("Calling getXBitmapsOneEveryYSeconds");
        long startTime = System.currentTimeMillis();
        for (int px=0; px<numBitmaps; px++){
            ArrayList<String> commandArray = ffmpeg.getNewCommandArray();
            // Indices below 10 get a leading zero, e.g. 3 becomes "03".
            String fileNum = px<10?"0"+(px):Integer.toString(px);
            String outputBitmapFile = kOutputFolder + "image"+fileNum+"_.jpg";
            commandArray.add("-ss");
            // The seek is px*secsBetweenEachBitmap seconds in the seconds field, e.g. px 2 with
            // 5-second spacing gives 00:00:10.
            commandArray.add("00:00:"+px*secsBetweenEachBitmap);
            commandArray.add("-i");
            commandArray.add(kBenchmarkFile);
            commandArray.add("-filter:v");
            // A height of -1 lets ffmpeg keep the aspect ratio for the given width, and -vframes 1
            // writes a single image.
            commandArray.add("scale='" + bitmapScaledWidth + ":-1'");
            commandArray.add("-vframes");
            commandArray.add("1");
            commandArray.add(outputBitmapFile);
            logDetails("Calling ffmpeg with command array: " + commandArray.toString() );
            try {
                ffmpeg.startProcessing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logDetails("FFMPEG Finished");
        logDetails(numBitmaps + " generated in "+ (System.currentTimeMillis()-startTime) +" milliseconds");
    }

    private static void clipMiddleSecond(FFMPEGManager ffmpeg, int numThreads, String preset, int fps, String outputSize, boolean useStrict, int bframe_strategy, String tune) throws Exception {
        // Every parameter is part of the file name, null ones as "null", so different settings
        // write separate files while repeated settings overwrite through -y.
        String outputVideo = kOutputFolder+"VFFMPEG_threads-"+numThreads+"_preset-"+preset+"_fps"+fps+"_outputSize-"+outputSize+"_strict-"+useStrict+"_bstrategy-"+bframe_strategy+"_tune-"+tune+".mp4";

        if (fps==0){
            // The probed rate is truncated, e.g. 29.97 becomes 29, and serves as both the -r rate
            // and the progress target; if probing yields 0, -r is left out and progress stays at
            // 0.
            fps = (int)ffmpeg.getFPS(kBenchmarkFile);
            logDetails("Input fps = 0, discovered video fps = "+fps);
        }

        logDetails("STARTING FFMPEG TEST " + globalCount++);
        ArrayList<String> commandArray = ffmpeg.getNewCommandArray();
        commandArray.add("-y");
        commandArray.add("-ss");
        // The seek and the duration are both one second, so each test encodes the second starting
        // 1 s into the input.
        commandArray.add( FFMPEGManager.convertMStoFFMPEGFormat(1000) );
        commandArray.add("-i");
        commandArray.add(kBenchmarkFile);
        if (useStrict){
            commandArray.add("-strict");
            commandArray.add("experimental");
        }
        commandArray.add("-c:v");          // libx264 codec
        commandArray.add("libx264");
        if (fps != 0){
            commandArray.add("-r");
            commandArray.add(String.valueOf(fps));
        }

        commandArray.add("-threads");
        commandArray.add(String.valueOf(numThreads));
        if (preset != null){
            commandArray.add("-preset");
            commandArray.add(preset);
        }
        if (tune != null){
            commandArray.add("-tune");
            commandArray.add(tune);
        }
        if (bframe_strategy >= 0){
            commandArray.add("-b_strategy");
            commandArray.add(String.valueOf(bframe_strategy));
        }

        commandArray.add("-t");
        commandArray.add(FFMPEGManager.convertMStoFFMPEGFormat(1000));
        // The clip lasts one second, so the expected frame count equals fps; it is written
        // straight into the manager because this path bypasses setVideoCommandCreateClip.
        long totalFrames=(long)(fps*(1.0));
        ffmpeg.expectedTotalFrames = totalFrames;
        if (outputSize != null) {
            commandArray.add("-s");
            commandArray.add(outputSize);
        }
        commandArray.add(outputVideo);

        logDetails("Calling ffmpeg with command array: " + commandArray.toString() );
        long startTime = System.currentTimeMillis();
        ffmpeg.startProcessing();
        logDetails("FFMPEG Finished");
        logDetails("Output in "+ (System.currentTimeMillis()-startTime) +" milliseconds, to file " + outputVideo);
    }

    private static void logDetails(String details){
        Log.d(TAG, details);
        logToFile(false, details);
    }

    private static void logError(String description) {
        Log.e(TAG, description);
        logToFile(true, description);
    }

    /**
     * The file is named from the current date with colons replaced by dashes and is reused until
     * closeLogger clears it; an IOException is printed and that message is dropped.
     */
    private static void logToFile(boolean error, String description) {
        try {
            if (logger == null){
                Date date = new Date();
                String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ASIGN Media/FFMPEG_Test_Log_"+date.toString().replace(":", "-")+".txt";
                File logFile = new File(filename);
                Log.e("TEST", "New log file "+filename);
                logFile.createNewFile();
                logger = new FileWriter(logFile);
            }
            String message = error?"--ERR: "+description:description;
            logger.append(message+"\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeLogger(){
        if (logger != null){
            try {
                // Flushing first gets buffered lines into the file, and clearing the field lets a
                // later run open a new file.
                logger.flush();
                logger.close();
                logger = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFFMPEGProcessFailed(String description) {
        // The manager passes "Cancelled" or "Error" here, and both are logged with the error
        // prefix.
        logError(description);
    }

    @Override
    public void onFFMPEGProcessProgress(float progress) {
        logDetails(":-PROGRESS REPORT-: "+progress);
    }

    @Override
    public void onFFMPEGProcessSuccess() {
        logDetails("Success!");
    }
}
