package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;

import java.io.File;
import java.nio.file.Files;

import no.galdeto.basicasigns.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import wificamera.WifiCameraStub;

/** The FlashAir screen in access point mode: the device is on the card's own Wi-Fi network. */
@RunWith(RobolectricTestRunner.class)
public class FlashAirAccessPointTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @Test
    public void onTheCardsNetworkConnectListsItsFolders() throws Exception {
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        File folder = new File(card.getRoot(), "DCIM/100__TSB");
        folder.mkdirs();
        Files.write(new File(folder, "IMG_0001.JPG").toPath(), new byte[] {(byte) 0xff, (byte) 0xd8});
        WifiCameraStub camera = WifiCameraStub.start(card.getRoot(), "goprohero");
        Context context = RuntimeEnvironment.getApplication();
        // the device's Wi-Fi: joined to the card's network
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"flashair_card\"");
        shadowOf(wifi).setNetworkId(7);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // what the setup dialog saved: the card's network and its app name (its address here)
        UserPreferences.sharedPrefs().setFlashAirSSID("flashair_card");
        UserPreferences.sharedPrefs().setFlashAirAppName(camera.address());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("FlashAir.LastMode", 0).commit();

        FlashAirActivity screen = Robolectric.buildActivity(FlashAirActivity.class, new Intent(context, FlashAirActivity.class)).setup().get();
        screen.findViewById(R.id.flashAir_btnConnect).performClick();
        ListView list = screen.findViewById(R.id.flashAir_listPhotos);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("DCIM/100__TSB/", list.getAdapter().getItem(0));
    }
}
