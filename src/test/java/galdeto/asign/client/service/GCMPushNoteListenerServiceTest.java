/*
 * Feeds conversational pushes of type 2 straight to the messaging service's onMessageReceived, as
 * Firebase would deliver them, for a logged-in user. It then reads the Room message table by id.
 * Every push starts from push(), which fills all fields as strings, and each case overwrites or
 * removes a field. Rather than reading right after each call, the test polls with waitFor. Because
 * the push for another user is sent first, the one that is stored must take id 1.
 */
package galdeto.asign.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Message;

import com.google.firebase.messaging.RemoteMessage;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCMPushNoteListenerServiceTest {

    /** A conversational push (type 2) is stored as a message, at 0,0 if it has no coordinate; one that concerns another user is ignored. */
    @Test
    public void storesAMessageAndIgnoresAnotherUsersPush() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("medic", "secret", "Medic");
        // The pushes carry username "medic", so logging in as medic makes them this user's pushes.
        AppHost.logIn("medic", "secret");
        GCMPushNoteListenerService service = Robolectric.buildService(GCMPushNoteListenerService.class).create().get();

        Bundle other = push("2", "For someone else");
        // Only change_data names a different user; everything else matches the push that is
        // stored.
        other.putString("change_data", "{\"username\":\"someone-else\"}");
        service.onMessageReceived(new RemoteMessage(other));
        service.onMessageReceived(new RemoteMessage(push("2", "Meet at the north gate")));

        // Polling for id 1 waits until the message store has written the first row.
        AppHost.waitFor(() -> AppDatabaseRoom.getInstance().messageDao().getMessageWithId(1) != null);
        Message stored = AppDatabaseRoom.getInstance().messageDao().getMessageWithId(1);
        assertEquals("Meet at the north gate", stored.getContent());
        // 59.91 is the latitude part of the "59.91,10.75" coordinate string.
        assertEquals(59.91, stored.getLatitude(), 1e-9);
        // An empty id 2 confirms that the other user's push produced no row.
        assertNull(AppDatabaseRoom.getInstance().messageDao().getMessageWithId(2));

        Bundle noCoordinate = push("2", "No position on this one");
        // The field is removed entirely, not blanked, so the service gets no coordinate at all.
        noCoordinate.remove("coordinate");
        service.onMessageReceived(new RemoteMessage(noCoordinate));
        AppHost.waitFor(() -> AppDatabaseRoom.getInstance().messageDao().getMessageWithId(2) != null);
        Message unplaced = AppDatabaseRoom.getInstance().messageDao().getMessageWithId(2);
        assertEquals("No position on this one", unplaced.getContent());
        // Without a coordinate the message is stored at latitude and longitude 0.
        assertEquals(0, unplaced.getLatitude(), 1e-9);
        assertEquals(0, unplaced.getLongitude(), 1e-9);
    }

    /** The data a push carries as Firebase hands it over: every value a string, "from" the sender. */
    private static Bundle push(String type, String content) {
        Bundle bundle = new Bundle();
        // "from" is set to the app's configured sender id, as a push from the app's own sender
        // would carry it.
        bundle.putString("from", RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId));
        bundle.putString("notification_type", type);
        bundle.putString("content", content);
        bundle.putString("coordinate", "59.91,10.75");
        bundle.putString("username", "medic");
        bundle.putString("type", "0");
        bundle.putString("sent_time", "1700000000");
        return bundle;
    }
}
