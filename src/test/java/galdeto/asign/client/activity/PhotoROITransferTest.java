/*
 * Takes and sends a photo from the camera screen and waits until it is uploaded. The stub server
 * then asks for a region of that photo by its server id. The bytes the app sends back are decoded
 * and checked for the scaled size and for the photo's colour. The ROI row stored for the request
 * is then checked against the server's region id and the received size. The shadow decoder reads
 * the stored JPEG with ImageIO, so the region carries real pixels for the colour check.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static no.galdeto.basicasigns.AppHost.waitFor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The server asks over GR4 for a region of a photo the app sent: the app cuts it from the stored photo and sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceCamera.class, PhotoROITransferTest.DeviceRegionDecoder.class})
public class PhotoROITransferTest {

    /** A device's region decoder: Robolectric's gives blank bitmaps and needs options, which the app passes as null. */
    @Implements(BitmapRegionDecoder.class)
    public static class DeviceRegionDecoder extends ShadowBitmapRegionDecoder {
        /**
         * Decoded once in newInstance and read again by each decodeRegion call on the same
         * decoder.
         */
        private BufferedImage image;

        @Implementation
        protected static BitmapRegionDecoder newInstance(InputStream stream, boolean shareable) throws IOException {
            // Creates the framework object by reflection through its constructor that takes a
            // long, passing 0. The shadow attached to it is then extracted and given the decoded
            // image.
            BitmapRegionDecoder decoder = ReflectionHelpers.callConstructor(BitmapRegionDecoder.class,
                    ReflectionHelpers.ClassParameter.from(long.class, 0L));
            ((DeviceRegionDecoder) Shadow.extract(decoder)).image = ImageIO.read(stream);
            return decoder;
        }

        @Implementation
        @Override
        protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
            // getRGB with offset 0 and scan width rect.width() fills a row-major ARGB array, the
            // layout that Bitmap.createBitmap(int[], w, h, config) reads. A 200x100 region yields
            // 20000 ints. The options are ignored, so no scaling happens here.
            int[] pixels = image.getRGB(rect.left, rect.top, rect.width(), rect.height(), null, 0, rect.width());
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    public void aRegionTheServerAsksForIsCutFromTheStoredPhotoAndSent() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        CameraScreen.shoot(CameraScreen.openFromMainMenu(), R.id.send_btnSend);
        waitFor(() -> !AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty()
                && AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0).isUploaded());
        PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0);

        // 200x100 from the 320x240 photo, at half size
        StubServer.PhotoRegion region = server.requestPhotoRegion((int) photo.getGr4ServerID(), 40, 30, 200, 100, 0.5f, 80);
        // Stops waiting on failure as well as on success. After a failure, received stays null and
        // the decode on the next line fails the test.
        waitFor(() -> region.received != null || region.failed);
        Bitmap cut = BitmapFactory.decodeByteArray(region.received, 0, region.received.length);
        assertEquals(100, cut.getWidth());
        assertEquals(50, cut.getHeight());
        // the photo's colour (scene 1), not a blank
        assertEquals(40, Color.red(cut.getPixel(10, 10)), 12);
        assertEquals(200, Color.blue(cut.getPixel(10, 10)), 12);
        // the status the server sent marks the row as sent
        waitFor(() -> AppDatabaseRoom.getInstance().roiDao().getRois().get(0).sendFinishedDate > 0);
        ROI roi = AppDatabaseRoom.getInstance().roiDao().getRois().get(0);
        // The stored row carries the server's region id, and its file size equals the byte count
        // the server received.
        assertEquals(region.id, roi.serverROIID);
        assertEquals(region.received.length, roi.fileSize);
    }
}
