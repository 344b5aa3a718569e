/*
 * Saves a photo, removes it from the stub server, then changes its caption from the library. A
 * local broadcast must name the photo's signature, and the stored photo must be marked deleted on
 * the server and not uploaded. The sync job table must end up empty.
 */
package galdeto.asign.client.activity.library;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;

import java.util.ArrayList;
import java.util.List;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.activity.BALibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A caption change for a photo the server no longer has: the 404 hands it to DeletedOnServerHandler. */
@RunWith(RobolectricTestRunner.class)
public class DeletedOnServerTest {

    @Test
    public void aCaptionSyncThatGets404MarksThePhotoDeletedOnTheServer() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        LibraryTest.savePhoto("harbour", true);
        PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0);
        // Once the server no longer has the photo, the later caption sync gets a 404.
        server.removeObservation(photo.getSignature());
        Context context = RuntimeEnvironment.getApplication();
        List<String> told = new ArrayList<>();
        // Registered before the library opens, so no broadcast is missed. Each
        // "deleted_observation_on_server" broadcast adds its signature extra to told.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                told.add(intent.getStringExtra("signature"));
            }
        }, new IntentFilter("deleted_observation_on_server"));
        Activity library = Robolectric.buildActivity(BALibraryActivity.class, new Intent(context, BALibraryActivity.class)).setup().get();

        LibraryActionsTest.setCaption(library, 0, "Harbour at dawn");
        // The sync runs in the background, so the test waits for the broadcast.
        waitFor(() -> !told.isEmpty());
        assertEquals(photo.getSignature(), told.get(0));
        // The flags are read from the photo that reload returns, not from the object loaded
        // earlier.
        PhotoObservation stored = (PhotoObservation) photo.reload();
        assertTrue(stored.isDeletedOnServer());
        assertFalse(stored.isUploaded());
        // The failed caption job does not stay queued: the test waits until no sync job remains.
        waitFor(() -> AppDatabaseRoom.getInstance().emSyncJobDao().getAll().isEmpty());
    }
}
