/*
 * Checks GenericAPIManager's users/me.json call over HTTPS against StubServer. Host and ports go
 * into the default shared preferences, UserPreferences is initialised from them, and the protocol
 * is set to https. An active user's call succeeds with the name parsed from the JSON body, while a
 * deactivated user gets code 402. currentUser turns the callback-based API into a blocking call
 * returning a string.
 */
package galdeto.asign.comms.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.comms.credentials.Credentials;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The REST call of the login (users/me.json) over HTTPS to the server the preferences name. */
@RunWith(RobolectricTestRunner.class)
public class GenericAPIManagerTest {

    @Test
    public void currentUserComesFromTheServerAndADeactivatedUserGets402() throws Exception {
        StubServer server = StubServer.start();
        server.addUser("anna", "secret", "Anna Berg");
        // addUser returns the server's user record; clearing active makes the server refuse this
        // user.
        server.addUser("ben", "pw", "Ben").active = false;
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so UserPreferences.init below reads these values.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_host", StubServer.HOST)
                .putInt("https_port", server.httpsPort()).putInt("gr4_server_port", server.gr4Port()).commit();
        UserPreferences prefs = UserPreferences.init(context);
        prefs.setTransferProtocol("https");
        GenericAPIManager api = new GenericAPIManager(context);

        // Success yields "<code> <name>", e.g. "200 Anna Berg".
        assertEquals("200 Anna Berg", currentUser(api, new Credentials("anna", "secret", prefs.preferredHostName(), prefs.preferredGr4Port())));
        // Failure yields only the code, so "402" also shows that the success branch was not taken.
        assertEquals("402", currentUser(api, new Credentials("ben", "pw", prefs.preferredHostName(), prefs.preferredGr4Port())));
        server.stop();
    }

    private static String currentUser(GenericAPIManager api, Credentials credentials) throws Exception {
        // The callback may arrive on another thread; the future hands its result back to the test
        // thread.
        CompletableFuture<String> result = new CompletableFuture<>();
        api.getObjectData(credentials, "users/me.json", Collections.singletonList("include_associated_fields=mission_name,profile_name"),
                (success, code, body) -> {
                    try {
                        result.complete(success ? code + " " + new JSONObject(body).getJSONObject("user").getString("name") : String.valueOf(code));
                    } catch (Exception e) {
                        // A JSON parse failure completes the future exceptionally, so get() throws
                        // instead of waiting for the timeout.
                        result.completeExceptionally(e);
                    }
                });
        // Waits at most 10 seconds; if no callback arrives, get() throws TimeoutException.
        return result.get(10, TimeUnit.SECONDS);
    }
}
