/*
 * Checks that a picture chosen from the device's documents goes through the same save path as a
 * shot taken with the camera. A content provider registered under the device.pictures authority
 * reports the picked URI as a JPEG, and the resolver is given the picture's bytes for that URI.
 * The test presses the import button, answers the system chooser with that URI and clicks Save. It
 * then checks that the stored photo is flagged as imported, reads back as the same bytes and joins
 * the session's collection.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.media.FileManager;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.DeviceCamera;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A picture picked from the device through the camera screen's chooser (its import button; this app's
 * feature list doesn't show it, so the test presses it through the screen's click handler) joins the
 * same save flow as a photo taken.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceCamera.class)
public class DeviceImageImportTest {

    /** The device's document provider the chooser returns a picked picture from (its content is registered with the resolver). */
    public static class DevicePictures extends ContentProvider {

        /**
         * Returning true reports that creation succeeded. The other methods answer with null or
         * zero, because the picture's bytes come through the resolver rather than through query.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every URI under this provider reports the JPEG type.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPickedDevicePictureIsSavedLikeATakenOne() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        byte[] jpeg = DeviceCamera.jpeg(7);
        Uri picked = Uri.parse("content://device.pictures/document/7");
        Robolectric.setupContentProvider(DevicePictures.class, "device.pictures");
        // The resolver hands back this stream when the picked URI is opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        // Reading media from the device needs these permissions, which are granted before the
        // screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        CameraActivity camera = CameraScreen.openFromMainMenu();

        camera.onClick(camera.findViewById(R.id.import_image_button));
        // The click handler starts a chooser for a result, and the shadow gives back that started
        // intent so the test can answer it.
        Intent chooser = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answering with RESULT_OK and the picked URI as the data hands the picture to the screen
        // the way a finished chooser would.
        shadowOf(camera).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(picked));
        // After the picture arrives, the same "sending" dialog appears as after the shutter, and
        // Save is pressed in it.
        CameraScreen.answerSendDialog(camera, R.id.send_btnSave);

        waitFor(() -> !AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty());
        PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0);
        // The imported flag is what separates this photo from one taken with the camera.
        assertTrue(photo.getIsImported());
        // Reading through the file manager gives back exactly the picked JPEG bytes.
        try (InputStream in = FileManager.getInstance(camera).getEntityFile(photo).openForReading()) {
            assertTrue(Arrays.equals(jpeg, in.readAllBytes()));
        }
        // The photo joins the session's collection once it is stored
        waitFor(() -> AppDatabaseRoom.getInstance().collectionDao().getAllRelationshipsForObservationID(photo.getId()).size() == 1);
    }
}
