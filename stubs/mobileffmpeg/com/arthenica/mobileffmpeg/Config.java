/*
 * Stand-in for com.arthenica.mobileffmpeg.Config (mobile-ffmpeg, which no package registry
 * serves): the callbacks that FFmpeg and FFprobe report to, and the output of the last command.
 * Without a log callback the output goes to the Android log, as the library does.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {

    static final String TAG = "mobile-ffmpeg";

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static final StringBuilder lastCommandOutput = new StringBuilder();

    public static void enableLogCallback(LogCallback newLogCallback) {
        logCallback = newLogCallback;
    }

    public static void enableStatisticsCallback(StatisticsCallback newStatisticsCallback) {
        statisticsCallback = newStatisticsCallback;
    }

    /**
     * Prints what the last ffmpeg or ffprobe command printed, at the given Android log priority.
     */
    public static void printLastCommandOutput(int logPriority) {
        String output;
        synchronized (lastCommandOutput) {
            output = lastCommandOutput.toString();
        }
        for (String line : output.split("\n")) {
            Log.println(logPriority, TAG, line);
        }
    }

    static void startCommand() {
        synchronized (lastCommandOutput) {
            lastCommandOutput.setLength(0);
        }
    }

    static void log(String line) {
        synchronized (lastCommandOutput) {
            lastCommandOutput.append(line).append('\n');
        }
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(line));
        } else {
            Log.d(TAG, line);
        }
    }

    static void statistics(Statistics statistics) {
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }
}
