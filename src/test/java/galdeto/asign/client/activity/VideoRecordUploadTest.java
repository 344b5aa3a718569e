/*
 * Records and sends a video through the camera screen helpers. Locally, it checks the video's
 * latitude, a 4x4 storyboard, and a non-empty encrypted thumbnail file. At the server, it checks
 * for an observation of type video whose original_size metadata equals the local original size. It
 * then waits until the server holds a storyboard file whose bytes equal the local storyboard file
 * as read through FileManager.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;


import java.io.InputStream;

import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.VideoStoryboard;
import galdeto.asign.client.media.FileManager;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.DeviceMediaRecorder;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** A video recorded on the camera screen (opened in video mode) and sent: thumbnail, storyboard, and both reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, DeviceMediaRecorder.class})
public class VideoRecordUploadTest {

    @Test
    public void aRecordedVideoGetsItsThumbnailAndStoryboardAndItsMetadataAndStoryboardReachTheServer() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        CameraScreen.recordVideo(R.id.send_btnSend);
        VideoObservation video = CameraScreen.sentVideo();
        assertEquals(59.91, video.getLatitude(), 1e-4);
        VideoStoryboard storyboard = video.fetchStoryboard();
        assertNotNull(storyboard);
        assertEquals(4, storyboard.getRowCount());
        assertEquals(4, storyboard.getColumnCount());
        FileManager files = FileManager.getInstance(RuntimeEnvironment.getApplication());
        // Only the stored file's length is checked, not whether it can be decrypted.
        assertTrue(files.getEncryptedFile(video.getThumbnailFile()).getFile().length() > 0);

        StubServer.Observation atServer = server.observation(video.getSignature());
        assertNotNull(atServer);
        assertEquals("video", atServer.type);
        // The metadata value is read as a long and compared with the video's local original size.
        assertEquals(video.getOriginalFileSize(), atServer.meta.get("original_size").getAsLong());
        // The observation is read at once, but the storyboard file is polled for, since it may
        // reach the server after the metadata.
        waitFor(() -> server.receivedFile(video.getSignature(), "storyboard") != null);
        // Compares the bytes openForReading yields for the stored storyboard with the bytes the
        // server received.
        try (InputStream in = files.getEncryptedFile(storyboard.getFilename()).openForReading()) {
            assertArrayEquals(in.readAllBytes(), server.receivedFile(video.getSignature(), "storyboard"));
        }
    }
}
