package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceView;

import androidx.fragment.app.DialogFragment;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A photo taken on the camera screen opened from the main menu, saved with Save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraPhotoSaveTest {

    @Test
    public void aPhotoTakenAndSavedIsStoredEncryptedWithItsLocation() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceCamera.install();
        AppHost.logIn("anna", "secret");

        Intent intent = new Intent(app, CameraActivity.class).putExtra("FROM_MAIN_MENU", true);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        CameraActivity camera = controller.get();
        SurfaceView surface = camera.findViewById(R.id.camera_surface_view);
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(c -> {
            c.surfaceCreated(surface.getHolder());
            c.surfaceChanged(surface.getHolder(), 0, 640, 480);
        });
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        camera.findViewById(R.id.camera_shutter_button).performClick();
        waitFor(() -> camera.getSupportFragmentManager().findFragmentByTag("sending") != null);
        DialogFragment dialog = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("sending");
        dialog.getDialog().findViewById(R.id.send_btnSave).performClick();

        waitFor(() -> !AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty());
        List<PhotoObservation> photos = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        assertEquals(1, photos.size());
        PhotoObservation photo = photos.get(0);
        assertEquals(59.91, photo.getLatitude(), 1e-4);
        assertFalse(photo.isReadyToUpload());
        // Encrypted on disk: the stored bytes aren't the JPEG, and read back through the app they are
        FileManager.EncryptedFile file = FileManager.getInstance(app).getEntityFile(photo);
        byte[] jpeg = DeviceCamera.jpeg(1);
        assertEquals(jpeg.length, photo.getOriginalFileSize());
        assertFalse(Arrays.equals(jpeg, Files.readAllBytes(file.getFile().toPath())));
        try (InputStream in = file.openForReading()) {
            assertTrue(Arrays.equals(jpeg, in.readAllBytes()));
        }
        // in the collection the screen made for this session
        assertEquals(1, AppDatabaseRoom.getInstance().collectionDao().getAllRelationshipsForObservationID(photo.getId()).size());
    }
}
