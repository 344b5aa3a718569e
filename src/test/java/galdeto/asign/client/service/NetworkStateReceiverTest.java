/*
 * Opens a loopback ServerSocket and sets its port as internet.check.port, so the app's
 * reachability check can connect without outside network. The test logs in and shows the main
 * menu, then waits for the GR4 login. The stub server then drops the GR4 session, and the test
 * waits for Disconnected. Next it sets an active Wi-Fi network on the shadow ConnectivityManager
 * and sends CONNECTIVITY_ACTION. Finally it waits for both a fresh GR4 login and the local
 * kNetworkStateDidConnect broadcast. try-with-resources closes the socket when the test ends.
 */
package galdeto.asign.client.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.comms.gr4coms.GR4Client;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicBoolean;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /** A connection coming up, as the system announces it to the main menu, is checked on loopback and logs back in to GR4 after the connection was lost. */
    @Test
    public void aReachableConnectionLogsBackIn() throws Exception {
        // Port 0 lets the OS pick a free port. The OS completes incoming connections into the
        // backlog of 1 even though accept() is never called, so a single check can succeed.
        try (ServerSocket reachable = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("internet.check.port", String.valueOf(reachable.getLocalPort()));
            StubServer server = AppHost.start();
            server.addUser("rider", "secret", "Rider");
            Intent mainMenu = AppHost.logIn("rider", "secret");
            Robolectric.buildActivity(MainMenuActivity.class, mainMenu).setup();
            // The first login must be in place before the drop, or the later wait could be met by
            // this login instead of a re-login.
            AppHost.waitFor(() -> server.loggedIn("rider"));
            server.dropGr4("rider");
            // Waiting for Disconnected makes sure the client has seen the drop before the network
            // comes back.
            AppHost.waitFor(() -> AsignManager.instance().commsClient().connectionState() == GR4Client.ConnectionState.Disconnected);

            Application app = RuntimeEnvironment.getApplication();
            AtomicBoolean connected = new AtomicBoolean();
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    connected.set(true);
                }
            }, new IntentFilter(NetworkStateReceiver.kNetworkStateDidConnect));
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // An available, connected Wi-Fi network becomes the active one that the receiver will
            // find when it reads the connectivity state.
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // Sent as an ordinary broadcast, the way the system announces a connectivity change,
            // so receivers registered for this action get it.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            // Both conditions are needed: the GR4 login again after the drop and the local
            // broadcast that the network connected.
            AppHost.waitFor(() -> server.loggedIn("rider") && connected.get());
        }
    }
}
