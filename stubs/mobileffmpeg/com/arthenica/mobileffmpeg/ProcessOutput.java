/*
 * Part of the stand-in for mobile-ffmpeg (no package registry serves it): hands what the ffmpeg
 * and ffprobe programs print to Config's log, line by line.
 */
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

class ProcessOutput {

    static Thread forward(InputStream stream) {
        Thread thread = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Config.log(line);
                }
            } catch (IOException ignored) {
                // The program ended or was stopped.
            }
        }, "ffmpeg-output");
        thread.start();
        return thread;
    }
}
