/*
 * Checks that moving a photo's marker on the change-location screen updates both the stored photo
 * and the server. The photo is saved locally as already received by the server, and a matching
 * observation with the same signature exists on the server side. The screen is started by an
 * intent that carries the photo's row id and type code. DeviceMap records the markers and exposes
 * the listener the screen registers, so the test invokes that listener's callbacks directly. After
 * confirming the move, the test reads the photo back and waits for the sync jobs to drain.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.map.DeviceMap;

import java.util.Date;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** An uploaded photo moved on the change-location screen, started by intent as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationActivityTest {

    @Test
    public void aDraggedMarkerMovesThePhotoAndItsLocationIsSynced() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        // The server must already hold this signature so that the later location sync has an
        // observation to update.
        server.addObservation("anna", "photo", "sig-moved");
        PhotoObservation photo = new PhotoObservation();
        photo.setSignature("sig-moved");
        photo.setFilename("sig-moved.jpg");
        photo.setUsername("anna");
        photo.setServerURI(StubServer.HOST);
        photo.setLatitude(59.91);
        photo.setLongitude(10.75);
        // The signature, server URI and received date together describe a photo that already
        // reached the server, matching the observation added above.
        photo.setReceivedAtServerDate(new Date());
        // save returns the new row id, which the intent then passes to the screen.
        long id = photo.save();
        // This is set before the screen is built, so the screen creates its map through DeviceMap
        // and DeviceMap.last refers to that map.
        AsignManager.instance().mapProviderBuilder = DeviceMap::new;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeLocationActivity.class)
                .putExtra(ChangeLocationActivity.kChangeLocationEntityID, id)
                .putExtra(ChangeLocationActivity.kChangeLocationEntityType, Observation.Type.PHOTO.code());
        Activity screen = Robolectric.buildActivity(ChangeLocationActivity.class, intent).setup().get();
        // The test calls the initialised callback itself, and after it the first marker stands at
        // the photo's stored position.
        DeviceMap.last.listener.onMapInitialised();
        assertEquals(new LatLng(59.91, 10.75), DeviceMap.last.markers.get(0));
        // The drag is reported as ending at 60.39, 5.32, which is the position the checks below
        // expect.
        DeviceMap.last.listener.onMarkerDragEnd(1, new LatLng(60.39, 5.32));

        screen.findViewById(R.id.changeLocation_acceptButton).performClick();
        // Idling the main looper runs the posted work, so the confirmation dialog exists before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled again so that the work posted by the positive button, including
        // finishing the screen, has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        PhotoObservation moved = (PhotoObservation) ObservationMultiTableFetcher.fetchObservationByID(id, Observation.Type.PHOTO);
        assertEquals(60.39, moved.getLatitude(), 1e-9);
        // The dragged position is recorded with the provider "manual", and the position before the
        // move stays in the original-location JSON.
        assertEquals("manual", moved.getGeoProvider());
        assertEquals(59.91, moved.getOriginalLocationJSON().getDouble("latitude"), 1e-9);

        // The queued sync jobs send the new position and are done
        AppHost.waitFor(() -> EMSyncManager.getInstance().syncJobCount() == 0);
        // Once no sync jobs remain, the server's copy carries both new coordinates.
        assertEquals(60.39, server.observation("sig-moved").latitude, 1e-9);
        assertEquals(5.32, server.observation("sig-moved").longitude, 1e-9);
    }
}
