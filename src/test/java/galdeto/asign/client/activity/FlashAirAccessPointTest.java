package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static no.galdeto.basicasigns.AppHost.waitFor;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;

import no.galdeto.basicasigns.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        WifiCameraStub camera = FlashAirCard.start(card.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        // the device's Wi-Fi: joined to the card's network
        FlashAirCard.joinWifi("\"flashair_card\"", 7);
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
