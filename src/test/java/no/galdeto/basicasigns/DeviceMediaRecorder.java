package no.galdeto.basicasigns;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's media recorder that, as a device's does, leaves an MP4 behind when stopped (made by the
 * machine's ffmpeg: {@link #DURATION_MS} of 320x240 test pattern), and a media stack that can read it back:
 * its duration and a frame every 100 ms for MediaMetadataRetriever, its length for MediaPlayer.
 * Tests name it in {@code @Config(shadows = DeviceMediaRecorder.class)}.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {

    public static final int DURATION_MS = 1600;

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        record(getOutputPath());
    }

    public static void record(String path) {
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=duration=" + DURATION_MS / 1000f + ":size=320x240:rate=10", "-pix_fmt", "yuv420p", path)
                    .inheritIO().start();
            if (ffmpeg.waitFor() != 0) throw new IOException("ffmpeg failed");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION_MS));
        for (long ms = 0; ms < DURATION_MS; ms += 100) {
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path))),
                new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }
}
