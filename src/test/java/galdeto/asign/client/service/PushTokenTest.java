package galdeto.asign.client.service;

import static no.galdeto.basicasigns.AppHost.waitFor;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Its own class: the registration after a login happens once per JVM (the GR4 login outlives a test method). */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    /** A new push token (onNewToken) registers the app with the server again, under the new token. */
    @Test
    public void aNewTokenRegistersTheAppAgain() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("medic", "secret", "Medic");
        AppHost.logIn("medic", "secret");
        waitFor(() -> !server.applications("medic").isEmpty());
        // Firebase keeps the new token, then tells the app
        AppHost.pushToken("push-token-new");
        Robolectric.buildService(GCMPushNoteListenerService.class).create().get().onNewToken("push-token-new");
        waitFor(() -> server.applications("medic").get(0).getAsJsonObject("push_notification_id")
                .get("token").getAsString().equals("push-token-new"));
    }
}
