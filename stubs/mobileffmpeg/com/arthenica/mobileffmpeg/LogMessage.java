/*
 * Stand-in for com.arthenica.mobileffmpeg.LogMessage (mobile-ffmpeg, which no package registry
 * serves): one line of output of a running ffmpeg or ffprobe command.
 */
package com.arthenica.mobileffmpeg;

public class LogMessage {

    private final String text;

    LogMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
