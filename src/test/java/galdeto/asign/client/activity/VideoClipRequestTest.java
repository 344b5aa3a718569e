package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;


import java.security.MessageDigest;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.VideoObservation;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.DeviceMediaRecorder;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The server asks over GR4 for a clip of a video the app sent: the app cuts it with ffmpeg and sends its
 * metadata and file; a clip of a video the app no longer has is answered as orphaned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, DeviceMediaRecorder.class})
public class VideoClipRequestTest {

    @Test
    public void aClipTheServerAsksForIsCutToTheSpanAndSentAndOneOfAVideoThatIsGoneIsOrphaned() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        CameraScreen.recordVideo(R.id.send_btnSend);
        VideoObservation video = CameraScreen.sentVideo();
        StubServer.Observation atServer = server.observation(video.getSignature());

        StubServer.Clip clip = server.requestClip(atServer, 400, 1200, 160, 120, 10, 200);
        waitFor(() -> server.receivedFile(video.getSignature(), "clip") != null);
        assertEquals(1, clip.response);
        assertEquals(800, clip.receivedDurationMs, 100);
        byte[] received = server.receivedFile(video.getSignature(), "clip");
        assertEquals(clip.size, received.length);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(received)) md5.append(String.format("%02x", b));
        assertEquals(clip.md5, md5.toString());
        waitFor(() -> AppDatabaseRoom.getInstance().roiDao().getAllPendingRois().isEmpty());

        video.remove();
        StubServer.Clip gone = server.requestClip(atServer, 0, 800, 160, 120, 10, 200);
        waitFor(() -> gone.response != 0);
        assertEquals(4, gone.response);
        // only the first clip's request is stored, as sent
        assertEquals(1, AppDatabaseRoom.getInstance().roiDao().getRois().size());
        assertTrue(AppDatabaseRoom.getInstance().roiDao().getRois().get(0).sendFinishedDate > 0);
    }
}
