/*
 * Shoots two photos from one camera screen. The first is taken while the stub server refuses
 * uploads. It must stay marked ready, not uploaded, with no preview at the server. The second is
 * taken after refusals stop. Then both rows must end uploaded and no longer ready. Each original
 * must equal its scene's JPEG byte for byte, the server's latitude must match, and each must have
 * a non-empty preview. A broadcast counter, set up before any shot, checks that at least two
 * upload runs announced themselves.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.jobdispatcher.EntityUploadWorker;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Photos sent from the camera screen reach the server over GR4; one the server refuses waits for a later run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class PhotoUploadTest {

    @Test
    public void aRefusedPhotoStaysUnsentAndGoesWithTheNextUpload() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        CameraActivity camera = CameraScreen.openFromMainMenu();
        // Registered before the first shot, so the broadcast of every upload run is counted,
        // including the refused one.
        AtomicInteger uploadRuns = AppHost.countBroadcasts("kUploadServiceDidUploadNotification");

        server.refuseUploads = true;
        DeviceCamera.nextScene = 1;
        CameraScreen.shoot(camera, R.id.send_btnSend);
        // Waits for both the refusal and the worker to go idle, so the row is read after that run
        // has finished rather than during it.
        waitFor(() -> server.refusedUploads() == 1 && !EntityUploadWorker.isUploadingNow());
        PhotoObservation refused = AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0);
        assertTrue(refused.isReadyToUpload());
        assertFalse(refused.isUploaded());
        assertNull(server.receivedFile(refused.getSignature(), "preview"));

        server.refuseUploads = false;
        // A different scene gives different JPEG bytes, so the two originals can be told apart at
        // the server.
        DeviceCamera.nextScene = 2;
        CameraScreen.shoot(camera, R.id.send_btnSend);
        waitFor(() -> {
            List<PhotoObservation> photos = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
            return photos.size() == 2 && photos.stream().allMatch(PhotoObservation::isUploaded);
        });
        for (PhotoObservation photo : AppDatabaseRoom.getInstance().photoObservationDao().getAll()) {
            assertFalse(photo.isReadyToUpload());
            // The scene is matched by id: the refused row was shot as scene 1 and the other as
            // scene 2.
            int scene = photo.getId() == refused.getId() ? 1 : 2;
            waitFor(() -> server.receivedFile(photo.getSignature(), "original") != null);
            // the server checked size and MD5 against what the metadata and the sender said
            assertArrayEquals(DeviceCamera.jpeg(scene), server.receivedFile(photo.getSignature(), "original"));
            // Latitude is compared within 1e-4 against what the server stored under the photo's
            // signature.
            assertEquals(photo.getLatitude(), server.observation(photo.getSignature()).latitude, 1e-4);
            assertTrue(server.receivedFile(photo.getSignature(), "preview").length > 0);
        }
        // each upload run with something to send tells the app's screens
        waitFor(() -> uploadRuns.get() >= 2);
    }
}
