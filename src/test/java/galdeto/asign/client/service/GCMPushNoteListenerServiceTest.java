package galdeto.asign.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Bundle;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Message;

import com.google.firebase.messaging.RemoteMessage;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.BuildConfig;
import no.galdeto.basicasigns.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCMPushNoteListenerServiceTest {

    /** A conversational push (type 2) is stored as a message; one that concerns another user is ignored. */
    @Test
    public void storesAMessageAndIgnoresAnotherUsersPush() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("medic", "secret", "Medic");
        AppHost.logIn("medic", "secret");
        GCMPushNoteListenerService service = Robolectric.buildService(GCMPushNoteListenerService.class).create().get();

        Bundle other = push("2", "For someone else");
        other.putString("change_data", "{\"username\":\"someone-else\"}");
        service.onMessageReceived(new RemoteMessage(other));
        service.onMessageReceived(new RemoteMessage(push("2", "Meet at the north gate")));

        AppHost.waitFor(() -> AppDatabaseRoom.getInstance().messageDao().getMessageWithId(1) != null);
        Message stored = AppDatabaseRoom.getInstance().messageDao().getMessageWithId(1);
        assertEquals("Meet at the north gate", stored.getContent());
        assertEquals(59.91, stored.getLatitude(), 1e-9);
        assertNull(AppDatabaseRoom.getInstance().messageDao().getMessageWithId(2));
    }

    /** A new push token (onNewToken) registers the app with the server again, under the new token. */
    @Test
    public void aNewTokenRegistersTheAppAgain() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("rescuer", "secret", "Rescuer");
        AppHost.logIn("rescuer", "secret");
        AppHost.waitFor(() -> !server.applications("rescuer").isEmpty());
        // Firebase keeps the new token, then tells the app
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + context.getString(R.string.gcm_defaultSenderId) + "|*", new JSONObject()
                        .put("token", "push-token-new").put("appVersion", String.valueOf(BuildConfig.VERSION_CODE))
                        .put("timestamp", System.currentTimeMillis()).toString())
                .commit();
        Robolectric.buildService(GCMPushNoteListenerService.class).create().get().onNewToken("push-token-new");
        AppHost.waitFor(() -> server.applications("rescuer").get(0).getAsJsonObject("push_notification_id")
                .get("token").getAsString().equals("push-token-new"));
    }

    /** The data a push carries as Firebase hands it over: every value a string, "from" the sender. */
    private static Bundle push(String type, String content) {
        Bundle bundle = new Bundle();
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
