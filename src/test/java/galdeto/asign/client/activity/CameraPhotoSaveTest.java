/*
 * Drives the camera screen through one long scenario. A logged-in user opens the screen from the
 * main menu, and sensor events set the heading. The shutter and Save then store a photo, which the
 * test checks in the database and in the file store. Shooting the same picture again must not add
 * a row, while a different scene does. Leaving the screen keeps a collection that holds photos but
 * drops one from a session with none. Each step relies on state the previous step left: the open
 * activity, the stored photo and the current collection id in the user preferences.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.media.FileManager;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Photos taken on the camera screen opened from the main menu, saved with Save. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class CameraPhotoSaveTest {

    @Test
    public void aPhotoTakenAndSavedIsStoredEncryptedWithItsLocationAndDirectionTheSamePictureAgainIsNotAndAnEmptySessionLeavesNoCollection() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        CameraActivity camera = CameraScreen.openFromMainMenu();
        // The phone lies flat with magnetic north 45 degrees to its left: the compass reads 45, the camera looks at 135
        ShadowSensorManager sensors = shadowOf((SensorManager) camera.getSystemService(Context.SENSOR_SERVICE));
        // Gravity lies only along the z axis, so the device is flat with its screen up; together
        // with the field vector on the next line, this fixes the heading the comment above states.
        SensorEvent gravity = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {0, 0, 9.81f}).build();
        SensorEvent field = SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD), new float[] {-20, 20, -40}).build();
        // Each pass sends both readings, because a heading from these sensors needs one sample of
        // each; repeating the pair gives the screen several identical samples before the label is
        // read.
        for (int i = 0; i < 10; i++) {
            sensors.sendSensorEventToListeners(gravity);
            sensors.sendSensorEventToListeners(field);
        }
        // The label shows the camera direction as whole degrees followed by the degree sign, so a
        // heading of 135 reads "135°".
        assertEquals("135\u00B0", ((TextView) camera.findViewById(R.id.camera_direction_text)).getText().toString());

        // shoot presses the shutter, waits until the "sending" dialog exists and then clicks Save
        // in it.
        CameraScreen.shoot(camera, R.id.send_btnSave);

        // The photo row appears asynchronously, so the test polls until the table is not empty
        // before reading it.
        waitFor(() -> !AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty());
        List<PhotoObservation> photos = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        assertEquals(1, photos.size());
        PhotoObservation photo = photos.get(0);
        // The latitude is the one CameraScreen.open fed (59.91, 10.75), and the tolerance allows
        // for rounding in storage.
        assertEquals(59.91, photo.getLatitude(), 1e-4);
        // The stored direction is the camera direction shown on screen, 135, not the compass
        // reading of 45.
        assertEquals(135, photo.getDirection());
        // A photo stored with Save is not marked ready to upload.
        assertFalse(photo.isReadyToUpload());
        // Encrypted on disk: the stored bytes aren't the JPEG, and read back through the app they are
        FileManager.EncryptedFile file = FileManager.getInstance(RuntimeEnvironment.getApplication()).getEntityFile(photo);
        byte[] jpeg = DeviceCamera.jpeg(1);
        // The recorded original size is the length of the plain JPEG.
        assertEquals(jpeg.length, photo.getOriginalFileSize());
        // The raw file bytes differ from the picture, while openForReading below must give the
        // JPEG back exactly.
        assertFalse(Arrays.equals(jpeg, Files.readAllBytes(file.getFile().toPath())));
        try (InputStream in = file.openForReading()) {
            assertArrayEquals(jpeg, in.readAllBytes());
        }
        // in the collection the screen made for this session
        assertEquals(1, AppDatabaseRoom.getInstance().collectionDao().getAllRelationshipsForObservationID(photo.getId()).size());

        // The same picture again is a duplicate and isn't stored; the next, different one is
        CameraScreen.shoot(camera, R.id.send_btnSave);
        // Changing the scene makes the next shot produce different bytes, so its data hash differs
        // from the first photo's.
        DeviceCamera.nextScene = 2;
        CameraScreen.shoot(camera, R.id.send_btnSave);
        waitFor(() -> AppDatabaseRoom.getInstance().photoObservationDao().getAll().size() == 2);
        // Two rows alone do not prove the repeated shot was dropped, because it may still be
        // processing. The test also waits until the processing task manager has no current task
        // before counting.
        waitFor(() -> AsignManager.instance().photoProcessingTaskManager().getCurrentTask() == null);
        assertEquals(2, AppDatabaseRoom.getInstance().photoObservationDao().getAll().size());
        // Exactly one row shares the first photo's data hash, so the repeated identical shot added
        // nothing.
        assertEquals(1, AppDatabaseRoom.getInstance().photoObservationDao().getAll().stream()
                .filter(p -> p.getDataHash().equals(photo.getDataHash())).count());

        // Back keeps the session's collection, which holds photos; a session left empty loses its collection
        long kept = UserPreferences.sharedPrefs().getCurrentCollectionId();
        // Pressing Back on a session whose collection holds photos leaves that collection in
        // place.
        camera.onBackPressed();
        assertNotNull(AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(kept));
        // Opening the screen again starts a new session, which puts a different collection id in
        // the preferences.
        CameraActivity empty = CameraScreen.openFromMainMenu();
        long unused = UserPreferences.sharedPrefs().getCurrentCollectionId();
        assertNotEquals(kept, unused);
        // Leaving with no photo taken deletes that session's collection, so looking it up by its
        // id gives null.
        empty.onBackPressed();
        assertNull(AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(unused));
    }
}
