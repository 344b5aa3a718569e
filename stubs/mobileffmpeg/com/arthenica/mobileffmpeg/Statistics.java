/*
 * Stand-in for com.arthenica.mobileffmpeg.Statistics (mobile-ffmpeg, which no package registry
 * serves): the progress of a running ffmpeg command, as ffmpeg's -progress output reports it.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {

    private int videoFrameNumber;

    Statistics() {
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public void setVideoFrameNumber(int videoFrameNumber) {
        this.videoFrameNumber = videoFrameNumber;
    }
}
