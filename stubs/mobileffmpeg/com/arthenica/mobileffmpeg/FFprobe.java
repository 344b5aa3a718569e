/*
 * Stand-in for com.arthenica.mobileffmpeg.FFprobe (mobile-ffmpeg, which no package registry
 * serves): runs a command with the machine's ffprobe program (Debian's ffmpeg package). What it
 * prints goes line by line to Config's log callback, as the library delivers it.
 */
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFprobe {

    /**
     * Runs ffprobe with the given arguments and waits for it. Returns its exit code.
     */
    public static synchronized int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffprobe");
        command.addAll(Arrays.asList(arguments));

        Config.startCommand();
        try {
            Process process = new ProcessBuilder(command).start();
            Thread errors = ProcessOutput.forward(process.getErrorStream());
            Thread output = ProcessOutput.forward(process.getInputStream());
            int rc = process.waitFor();
            errors.join();
            output.join();
            return rc;
        } catch (IOException | InterruptedException e) {
            Config.log("Cannot run ffprobe: " + e);
            return 1;
        }
    }
}
