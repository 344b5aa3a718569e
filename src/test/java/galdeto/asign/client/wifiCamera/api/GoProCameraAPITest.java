/*
 * Checks the GoPro camera API against WifiCameraStub serving a temporary DCIM folder that is
 * protected by a password. Without a password, checkConnection must report FailedCredentials;
 * after setGoProPassword it must report Connected, and the stub must show the camera switched on.
 * The recursive listing must hold only the two JPG files, with paths relative to DCIM, and
 * downloading the second must return its exact bytes.
 */
package galdeto.asign.client.wifiCamera.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import galdeto.asign.client.util.DirListing;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wificamera.WifiCameraStub;

/** A GoPro's web server (the stand-in on loopback) through the same camera API the card uses. */
@RunWith(RobolectricTestRunner.class)
public class GoProCameraAPITest {

    @Rule
    public TemporaryFolder camera = new TemporaryFolder();

    @Test
    public void wrongPasswordRefusedThenSwitchedOnAndItsPagesParsedIntoThePhotoList() throws Exception {
        // The files sit under DCIM/100GOPRO, and the listing below expects paths starting at
        // /100GOPRO.
        File folder = new File(camera.getRoot(), "DCIM/100GOPRO");
        folder.mkdirs();
        Files.write(new File(folder, "GOPR0001.JPG").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1});
        Files.write(new File(folder, "GOPR0002.JPG").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 2});
        // The MP4 is written but is expected to be absent from the listing.
        Files.write(new File(folder, "GOPR0003.MP4").toPath(), new byte[] {0, 0, 0, 3});
        WifiCameraStub stub = WifiCameraStub.start(camera.getRoot(), "secret");
        // Both hosts are set before the API is constructed.
        System.setProperty("gopro.host", stub.address());
        System.setProperty("gopro.media.host", stub.address());

        GoProCameraAPI api = new GoProCameraAPI();
        assertEquals(ExternalCameraAPI.ExternalCameraConnectionStatus.FailedCredentials, api.checkConnection());
        api.setGoProPassword("secret");
        assertEquals(ExternalCameraAPI.ExternalCameraConnectionStatus.Connected, api.checkConnection());
        assertTrue(stub.isGoProOn());

        DirListing listing = api.getFullRecursiveListing();
        assertEquals(Arrays.asList("/100GOPRO/GOPR0001.JPG", "/100GOPRO/GOPR0002.JPG"), listing.files);
        // Index 1 is GOPR0002.JPG; its bytes differ from the first file's only in the last byte,
        // which proves the right file was fetched.
        assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8, 2}, api.downloadFile(listing.files.get(1)));
    }
}
