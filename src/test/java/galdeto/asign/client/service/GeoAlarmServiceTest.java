/*
 * Sets up a stub server with one danger zone whose first alarm is changed to also alert the
 * server, and logs in. Fine location and overlay drawing are allowed, and the shadow alarm manager
 * is put in auto-schedule mode. The zone list is fetched through GeoAlarmServerUpdater into
 * preferences, and then the service is started. Two fixes follow: one outside the zone so the
 * first check completes, and one inside it. The test expects a direct message to the server and an
 * alert dialog, both carrying the alarm text.
 */
package galdeto.asign.client.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.geoalarm.GeoAlarmServerUpdater;
import galdeto.asign.client.geoalarm.GeoAlarmZone;

import com.google.gson.JsonObject;

import java.time.Duration;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GeoAlarmServiceTest {

    /** The server's zone, entered at a fed location, raises the user alert and sends the server a geoalarm message. */
    @Test
    public void enteringAZoneAlertsTheUserAndTheServer() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("guard", "secret", "Guard");
        // The zone is centred at 59.95, 10.80 with 200 as its radius argument; "Entered the
        // quarry" is the text both the message and the dialog must show.
        JsonObject zone = server.addGeoAlarmZone("guard", "Quarry", "DangerZone", 59.95, 10.80, 200, "Entering", "Entered the quarry");
        // Sets alertServer on the zone's first alarm, which makes entering the zone also send a
        // message to the server.
        zone.getAsJsonArray("alarms").get(0).getAsJsonObject().addProperty("alertServer", true);
        AppHost.logIn("guard", "secret");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Makes the overlay-permission check report true, so the alert can be shown as a dialog.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowAlarmManager.setAutoSchedule(true);

        new GeoAlarmServerUpdater(app).triggerGeoAlarmsUpdate();
        // The stored zone must come from the server before the service starts, or the service
        // would have no zone to check.
        AppHost.waitFor(() -> !UserPreferences.sharedPrefs().geoAlarmZones().isEmpty());
        GeoAlarmZone stored = UserPreferences.sharedPrefs().geoAlarmZones().get(0);
        Robolectric.buildService(GeoAlarmService.class, new Intent(app, GeoAlarmService.class)).create().startCommand(0, 1);

        // 59.90, 10.70 lies about 0.05° of latitude (some 5.5 km) from the centre. It gives the
        // service a first fix outside the zone, so the next fix counts as entering.
        feed(59.90, 10.70);
        AppHost.waitFor(() -> stored.firstCheckDone);
        // 0.0002° of latitude and 0.0001° of longitude from the centre, roughly 23 m away.
        feed(59.9502, 10.8001);
        AppHost.waitFor(() -> !server.directMessages().isEmpty() && ShadowDialog.getLatestDialog() != null);
        // Lets the dialog finish showing before its text is read.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject sent = server.directMessages().get(0);
        assertEquals("Entered the quarry", sent.get("content").getAsString());
        assertEquals("geoalarm", sent.get("type").getAsString());
        assertEquals("guard", sent.get("from").getAsString());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Entered the quarry", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    private static void feed(double latitude, double longitude) {
        // A device delivers fixes at the interval the app asked for: that much time passes first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        AppHost.feedLocation(latitude, longitude);
    }
}
