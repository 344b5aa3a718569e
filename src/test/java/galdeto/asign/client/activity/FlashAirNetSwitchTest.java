/*
 * Tests the FlashAir screen in access point mode when the device starts out on an office network.
 * The first test picks the card's network in the setup dialog, enters its password and the card's
 * address, and joins it through Connect. It then turns on network switching and checks three
 * things: the device moves to the office network, one upload job is queued, and the device returns
 * to the card's network. The second test checks that a setup dialog left open when the process
 * ended is removed once the screen is restored.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import androidx.work.WorkManager;

import galdeto.asign.client.R;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.wifiCamera.ExternalCameraAPSetupDialog;

import java.util.ArrayList;
import java.util.Arrays;

import no.galdeto.basicasigns.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import wificamera.WifiCameraStub;

/** Access point mode from the office network: set up the card's network, join it, then alternate with the office network. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.SleepingSystemClock.class)
public class FlashAirNetSwitchTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @Test
    public void setUpJoinsTheCardThenSwitchesToTheOfficeNetworkAndBack() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        WifiCameraStub camera = FlashAirCard.start(card.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        // the device: on the office network, the card's network in range
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager wifi = shadowOf(manager);
        // The office network is added to the manager so that it has a network id, which the device
        // joins now and which later checks compare against.
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"office\"";
        int officeId = manager.addNetwork(office);
        // The device starts out connected under the office network's id.
        FlashAirCard.joinWifi("office", officeId);
        // The scan lists the office network first and the card's network second. The setup
        // dialog's rows follow this order, so row 1 below is the card's network.
        wifi.setScanResults(scan());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("FlashAir.LastMode", 0).commit();

        FlashAirActivity screen = Robolectric.buildActivity(FlashAirActivity.class, new Intent(context, FlashAirActivity.class)).setup().get();
        // AP setup opens the net-switch dialog, which is found by its tag once the fragment has
        // been added.
        screen.findViewById(R.id.flashAir_btnAPSetup).performClick();
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("#FlashAir NetSwitch Setup") != null);
        View setup = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("#FlashAir NetSwitch Setup")).getView();
        ListView networks = setup.findViewById(R.id.flashSetup_list);
        networks.performItemClick(null, 1, 1); // the card's network
        ((EditText) setup.findViewById(R.id.flashSetup_passwordEntry)).setText("cardpass");
        // The first OK accepts the password. The second OK, after the app name is entered, accepts
        // the card's address.
        setup.findViewById(R.id.flashSetup_okBtn).performClick();
        ((EditText) setup.findViewById(R.id.flashSetup_appNameEntry)).setText(camera.address());
        setup.findViewById(R.id.flashSetup_okBtn).performClick();
        networks.performItemClick(null, 0, 0); // back to the office network between card checks
        wifi.setScanResults(scan()); // a device hands out a fresh list on each call

        screen.findViewById(R.id.flashAir_btnConnect).performClick();
        ListView list = screen.findViewById(R.id.flashAir_listPhotos);
        waitFor(() -> list.getAdapter() != null);
        // The connected network's configuration carries the card's quoted SSID, so Connect moved
        // the device onto the card's network.
        assertEquals("\"flashair_card\"", wifi.getWifiConfiguration(currentNetwork(context)).SSID);
        assertEquals("DCIM/100__TSB/", list.getAdapter().getItem(0));

        ((SwitchCompat) screen.findViewById(R.id.flashAir_btnNetworkSwitch)).setChecked(true);
        // Turning on network switching moves the device back to the office network's id.
        waitFor(() -> currentNetwork(context) == officeId);
        // on the office network the automator queues the uploads, waits out its poll interval and goes back to the card
        TextView state = screen.findViewById(R.id.flashAir_textUserInfo);
        // While the device is on the office network, the status text reaches the network-waiting
        // message.
        waitFor(() -> screen.getString(R.string.netswitch_message_network_waiting).equals(state.getText().toString()));
        // Exactly one work item is queued under the entity upload worker's unique name.
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork(AsignWorkManager.kEntityUploadWorker).get().size());
        // The return to the card comes only after the automator's poll interval, so this wait
        // passes 25 as its limit instead of the default.
        waitFor(() -> currentNetwork(context) != officeId, 25);
        // After the return, the connection is on the card's network again.
        assertEquals("\"flashair_card\"", wifi.getWifiConfiguration(currentNetwork(context)).SSID);
    }

    @Test
    public void theSetUpOpenWhenTheSystemEndedTheAppClosesWhenTheScreenComesBack() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        Context context = RuntimeEnvironment.getApplication();
        // The scan results are set so that the setup dialog has networks to list.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(scan());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("FlashAir.LastMode", 0).commit();
        Intent intent = new Intent(context, FlashAirActivity.class);
        ActivityController<FlashAirActivity> before = Robolectric.buildActivity(FlashAirActivity.class, intent).setup();
        before.get().findViewById(R.id.flashAir_btnAPSetup).performClick();
        waitFor(() -> before.get().getFragmentManager().findFragmentByTag("#FlashAir NetSwitch Setup") != null);
        Bundle saved = new Bundle();
        // Calling pause, then saveInstanceState, then stop reproduces the system stopping the
        // screen while keeping its state.
        before.pause().saveInstanceState(saved).stop();
        // a new process: what the screen handed the dialog is gone
        for (String name : new String[]{"registry", "latestScanResults"}) {
            java.lang.reflect.Field field = ExternalCameraAPSetupDialog.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both static fields of the dialog are nulled, as a fresh process would have them,
            // while the bundle still records the fragment.
            field.set(null, null);
        }

        // The screen is rebuilt from the saved bundle, and the idle lets its restore handling run
        // before the check.
        FlashAirActivity screen = Robolectric.buildActivity(FlashAirActivity.class, intent).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the restore, no fragment with the net-switch dialog's tag remains.
        assertNull(screen.getFragmentManager().findFragmentByTag("#FlashAir NetSwitch Setup"));
    }

    /**
     * Returns the network id of the current Wi-Fi connection. The manager is read on each call, so
     * the waits see every switch.
     */
    private static int currentNetwork(Context context) {
        return ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getNetworkId();
    }

    /**
     * Builds a new list on each call: the office network first and the card's network second. Each
     * has its own BSSID, and the card's signal is the stronger one at -40 against -50.
     */
    private static ArrayList<ScanResult> scan() {
        return new ArrayList<>(Arrays.asList(ShadowScanResult.newInstance("office", "00:11:22:33:44:55", "", -50, 2412),
                ShadowScanResult.newInstance("flashair_card", "00:11:22:33:44:66", "", -40, 2437)));
    }
}
