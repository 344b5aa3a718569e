/*
 * Stand-in for com.arthenica.mobileffmpeg.StatisticsCallback (mobile-ffmpeg, which no package
 * registry serves): receives the progress of a running ffmpeg command.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
