/*
 * Runs FFMPEGManager against the ffmpeg and ffprobe on the machine's PATH. A listener collects
 * success and failure events and progress values into two lists that the assertions read. One test
 * generates a 3 s test-pattern video, asks for the 1000–2000 ms span at 10 fps, and checks for a
 * single success event, a non-empty output, the measured frame rate and a final progress of 1. The
 * other passes a text file as the source and expects one failure event. The assertions follow
 * startProcessing directly, so the test relies on the listener having been called by the time that
 * call returns.
 */
package galdeto.asign.client.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts clips the way VideoClipper does, through FFMPEGManager and the mobile-ffmpeg stand-in
 * (stubs/mobileffmpeg), which runs the machine's ffmpeg and ffprobe.
 */
@RunWith(RobolectricTestRunner.class)
public class FFMPEGManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so these lists start empty in each test.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();

    /**
     * Every callback only appends to the lists; the failure description is prefixed with "failed:
     * " so the list can be compared as a whole.
     */
    private FFMPEGManager newManager() {
        FFMPEGManager manager = new FFMPEGManager();
        manager.setListener(new FFMPEGManager.FFMPEGListener() {
            @Override
            public void onFFMPEGProcessFailed(String description) {
                events.add("failed: " + description);
            }

            @Override
            public void onFFMPEGProcessSuccess() {
                events.add("success");
            }

            @Override
            public void onFFMPEGProcessProgress(float value) {
                progress.add(value);
            }
        });
        return manager;
    }

    @Test
    public void cutsTheRequestedSecondAtTheRequestedRate() throws Exception {
        // A 3 s, 25 fps source, made with ffmpeg itself
        File source = folder.newFile("source.mp4");
        // lavfi's testsrc generates synthetic frames: 3 s at 25 fps is 75 frames of 160x120. -y
        // overwrites the empty file that TemporaryFolder already created.
        Process make = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi",
                "-i", "testsrc=duration=3:size=160x120:rate=25", "-pix_fmt", "yuv420p", source.getPath())
                .redirectErrorStream(true).start();
        // The test cannot go on without a source, so ffmpeg must exit with 0.
        assertEquals(0, make.waitFor());

        File clip = new File(folder.getRoot(), "clip.mp4");
        FFMPEGManager manager = newManager();
        // Asks for 1000 to 2000 ms at 10 fps: 1 s × 10 fps = 10 output frames. The remaining
        // arguments are zero or null.
        manager.setVideoCommandCreateClip(source.getPath(), clip.getPath(), 1000, 2000, 10, 0, null, 0, 0);
        manager.startProcessing();

        assertEquals(List.of("success"), events);
        assertTrue(clip.length() > 0);
        // The rate is read back from the written clip through the manager itself, so the requested
        // 10 fps must reach the output.
        assertEquals(10f, manager.getFPS(clip.getPath()), 0.001f);
        // 10 frames of the 10 expected: the last report is complete
        assertEquals(1f, progress.get(progress.size() - 1), 0.001f);
    }

    @Test
    public void aSourceThatIsNoVideoFails() throws Exception {
        File source = folder.newFile("source.mp4");
        Files.write(source.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));

        FFMPEGManager manager = newManager();
        manager.setVideoCommandCreateClip(source.getPath(), new File(folder.getRoot(), "clip.mp4").getPath(),
                0, 1000, 10, 0, null, 0, 0);
        manager.startProcessing();

        // A file that is not a video must produce exactly one failure, with the description
        // "Error", and no success.
        assertEquals(List.of("failed: Error"), events);
    }
}
