/*
 * Stand-in for com.arthenica.mobileffmpeg.FFmpeg (mobile-ffmpeg, which no package registry
 * serves): runs a command with the machine's ffmpeg program (Debian's ffmpeg package) instead of
 * the library's built-in one. Its output goes to Config's log callback, and the frame count of
 * ffmpeg's -progress report to the statistics callback.
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    /** The exit code the library gives a cancelled command */
    private static final int RETURN_CODE_CANCEL = 255;

    private static volatile Process running;
    private static volatile boolean cancelled;

    /**
     * Runs ffmpeg with the given arguments and waits for it. Returns its exit code: 0 on success,
     * 255 when cancelled.
     */
    public static synchronized int execute(String[] arguments) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));

        Config.startCommand();
        cancelled = false;
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            Config.log("Cannot run ffmpeg: " + e.getMessage());
            return 1;
        }
        running = process;

        Thread errors = ProcessOutput.forward(process.getErrorStream());
        Statistics statistics = new Statistics();
        try (BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = progress.readLine()) != null) {
                // The report comes in blocks of key=value lines, each block ending with "progress=".
                if (line.startsWith("frame=") && line.substring(6).trim().matches("\\d+")) {
                    statistics.setVideoFrameNumber(Integer.parseInt(line.substring(6).trim()));
                } else if (line.startsWith("progress=")) {
                    Config.statistics(statistics);
                }
            }
            int rc = process.waitFor();
            errors.join();
            return cancelled ? RETURN_CODE_CANCEL : rc;
        } catch (IOException | InterruptedException e) {
            process.destroy();
            Config.log("ffmpeg failed: " + e);
            return cancelled ? RETURN_CODE_CANCEL : 1;
        } finally {
            running = null;
        }
    }

    /**
     * Stops the command that is running, if any; its execute() then returns 255.
     */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            cancelled = true;
            process.destroy();
        }
    }
}
