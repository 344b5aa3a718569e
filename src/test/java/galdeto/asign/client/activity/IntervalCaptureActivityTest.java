/*
 * Checks interval capture with a program that holds one radial zone. No photo is taken in the
 * first three seconds, before any location is fed. After a location inside the zone is fed,
 * exactly one photo is saved, marked ready or uploaded, tagged with that latitude and the
 * logged-in user, and it reaches the stub server. The setup order matters: server and login first,
 * then permissions and a back-facing camera for the camera shadow, and the program stored before
 * the activity is built. The preview surface callbacks are then fired by hand before capture is
 * toggled on.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.camera.IntervalCaptureProgram;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.geozone.GeoZoneRadial;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import stubserver.StubServer;

/** Interval capture with a zone: once the device's location is inside it, the screen takes a photo, saves it for sending and it reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {IntervalCaptureActivityTest.DeviceCamera.class, AppHost.SleepingSystemClock.class})
public class IntervalCaptureActivityTest {

    /** The device's camera: a picture is a JPEG, handed back on the thread that opened the camera. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is ever called; shutter and raw are ignored. The post means the
         * picture arrives only when the test idles or waits on the main looper.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A 64x48 ARGB bitmap compressed at quality 90 gives well-formed JPEG bytes. The test
            // never looks at the pixels.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), null));
        }
    }

    @Test
    public void aPhotoIsTakenAndSavedOnceTheLocationIsInsideTheZone() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera index 0 as back-facing, so the screen can find a back camera through
        // the camera shadow.
        ShadowCamera.addCameraInfo(0, back);
        IntervalCaptureProgram program = new IntervalCaptureProgram();
        // An interval of one hour keeps the three seconds idled below far inside a single
        // interval.
        program.photoIntervalSeconds = 3600;
        // The location fed later lies 0.001 degrees off in each axis. That is about 111 m north
        // and 55 m east at this latitude, roughly 124 m from the centre and well within the radius
        // of 500.
        program.getGeoZones().add(new GeoZoneRadial(60.39, 5.32, 500));
        // Stored before the activity is built, so the screen starts with this program.
        UserPreferences.sharedPrefs().setIntervalCaptureProgram(program);

        Activity capture = Robolectric.buildActivity(IntervalCaptureActivity.class,
                new Intent(app, IntervalCaptureActivity.class)).setup().get();
        // The device makes the preview's surface
        SurfaceView surface = capture.findViewById(R.id.intCapture_cameraSurface);
        SurfaceHolder holder = surface.getHolder();
        // Each callback the screen registered on the surface's holder is told the surface was
        // created and then sized 640x480, as a device would do when the surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 640, 480);
        }
        capture.findViewById(R.id.intCapture_captureToggleButton).performClick();
        // Advances the main looper by three seconds with capture on and no location yet; the empty
        // table below shows nothing was captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty());

        // Feeds a point inside the zone, which is what should make the screen take its photo.
        AppHost.feedLocation(60.391, 5.321);
        // Saved and handed to the upload (send = true)
        AppHost.waitFor(() -> AppDatabaseRoom.getInstance().photoObservationDao().getAll().stream()
                .anyMatch(photo -> photo.isReadyToUpload() || photo.isUploaded()));
        // Exactly one row after the wait, so a single location inside the zone yields one photo,
        // not several.
        List<PhotoObservation> photos = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        assertEquals(1, photos.size());
        assertEquals(60.391, photos.get(0).getLatitude(), 1e-9);
        assertEquals("anna", photos.get(0).getUsername());
        // and reaches the server
        long id = photos.get(0).getId();
        // Polls the row by id until it is marked uploaded and the server holds its original file
        // under the photo's signature.
        AppHost.waitFor(() -> {
            PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getById(id);
            return photo.isUploaded() && server.receivedFile(photo.getSignature(), "original") != null;
        });
    }
}
