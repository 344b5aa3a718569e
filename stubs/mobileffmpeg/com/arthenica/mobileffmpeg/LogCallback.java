/*
 * Stand-in for com.arthenica.mobileffmpeg.LogCallback (mobile-ffmpeg, which no package registry
 * serves): receives each line that ffmpeg or ffprobe prints while a command runs.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
