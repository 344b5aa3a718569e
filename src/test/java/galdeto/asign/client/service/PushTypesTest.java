/*
 * Sends three pushes to the messaging service in turn. Each one is built by push() with only the
 * sender and type, and the type-specific fields are added afterwards. Type 0 with a title and body
 * must post notification 75 and show a dialog joining the two. Type 4, with change type 1 and the
 * saved observation's signature, must mark that TextObservation deleted on the server and clear
 * its sent date. Type 5 with action new_message must store a notification whose title comes from
 * the data's "from". The test polls for each effect instead of checking right after
 * onMessageReceived returns.
 */
package galdeto.asign.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Notification;
import galdeto.asign.client.databaseroom.observation.TextObservation;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.List;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTypesTest {

    /** With the app on screen: a user-facing push (0) alerts, a deletion (4) marks the observation, a new message (5) is stored. */
    @Test
    public void alertsHandlesADeletionAndStoresANotification() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("medic", "secret", "Medic");
        AppHost.logIn("medic", "secret");
        // Makes the overlay-permission check report true, so the type 0 alert can be shown as a
        // dialog.
        ShadowSettings.setCanDrawOverlays(true);
        TextObservation sent = new TextObservation();
        sent.setSignature("text-sig");
        sent.setSentToServerDate(new Date());
        // The observation is saved as already sent, with signature "text-sig", which the deletion
        // push names.
        sent.save();
        GCMPushNoteListenerService service = Robolectric.buildService(GCMPushNoteListenerService.class).create().get();

        Bundle alert = push("0");
        alert.putString("title", "Storm");
        alert.putString("body", "Seek shelter");
        service.onMessageReceived(new RemoteMessage(alert));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(75) != null);
        // After the notification is posted, idling lets the dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text is the title, a colon, a blank line and then the body.
        assertEquals("Storm:\n\nSeek shelter", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        Bundle deletion = push("4");
        deletion.putString("change_type", "1");
        // The signature matches the saved observation, and the username is the logged-in user.
        deletion.putString("change_data", "{\"signature\":\"text-sig\",\"username\":\"medic\"}");
        service.onMessageReceived(new RemoteMessage(deletion));
        // reload() reads the row again from the database, because the local object does not see
        // changes the service made.
        AppHost.waitFor(() -> sent.reload().isDeletedOnServer());
        // A deletion from the server also clears the date the observation was sent.
        assertEquals(null, sent.reload().getSentToServerDate());

        Bundle message = push("5");
        message.putString("action", "new_message");
        // The sender's name comes from the JSON in "data"; the stored title is the message_from
        // string, a space, and that name, as in "… Chief".
        message.putString("data", "{\"from\":\"Chief\"}");
        message.putString("body", "Report in");
        service.onMessageReceived(new RemoteMessage(message));
        AppHost.waitFor(() -> !AppDatabaseRoom.getInstance().notificationDao().getNotifications().isEmpty());
        List<Notification> stored = AppDatabaseRoom.getInstance().notificationDao().getNotifications();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_from) + " Chief", stored.get(0).getTitle());
        assertEquals("Report in", stored.get(0).getBody());
        // The push carries no username, so "medic" here is the logged-in user.
        assertEquals("medic", stored.get(0).getUsername());
    }

    private static Bundle push(String type) {
        Bundle bundle = new Bundle();
        // Only sender and type are filled here; each case adds the fields its type needs.
        bundle.putString("from", RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId));
        bundle.putString("notification_type", type);
        return bundle;
    }
}
