/*
 * Runs the zone editor end to end. A click on the interval capture screen's zone count must start
 * the editor for a result. The editor is then built from that same intent, a zone is added and
 * saved, and the editor's result code and intent are handed back to the capture screen by hand.
 * The program that the capture screen keeps in default shared preferences is then read back as
 * JSON, and the zone's centre and radius and the capture screen's count label are checked.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.map.DeviceMap;

import no.galdeto.basicasigns.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A zone added on the zone editor that interval capture opens comes back into the capture program's JSON. */
@RunWith(RobolectricTestRunner.class)
public class GeoZoneEditActivityTest {

    @Test
    public void aZoneAddedAndSavedIsStoredInTheProgram() throws Exception {
        AppHost.start();
        // Set before either screen is built, so the editor's map comes from DeviceMap; its last
        // instance is driven below.
        AsignManager.instance().mapProviderBuilder = DeviceMap::new;
        Context context = RuntimeEnvironment.getApplication();
        Activity capture = Robolectric.buildActivity(IntervalCaptureActivity.class,
                new Intent(context, IntervalCaptureActivity.class)).setup().get();
        capture.findViewById(R.id.intCapture_zoneCount).performClick();
        ShadowActivity.IntentForResult request = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(GeoZoneEditActivity.class.getName(), request.intent.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(GeoZoneEditActivity.class, request.intent).setup().get();
        // Fires the map listener's initialised callback before the add button is clicked, so the
        // zone is added against a map that reports itself ready.
        DeviceMap.last.listener.onMapInitialised();
        editor.findViewById(R.id.geoZoneEdit_buttonAdd).performClick();
        assertEquals("Zone count: 1", ((TextView) editor.findViewById(R.id.geoZoneEdit_zoneCountText)).getText().toString());
        editor.findViewById(R.id.geoZoneEdit_buttonSave).performClick();
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are handed back under the request's intent. Idling
        // the main looper then runs whatever the capture screen posted, before the preferences are
        // read.
        shadowOf(capture).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // With the empty default, a program that was never stored makes the JSONObject constructor
        // throw, so the test fails here rather than later.
        JSONObject program = new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString("UAV_PROGRAM_JSON", ""));
        JSONArray zones = program.getJSONArray("geoZones");
        assertEquals(1, zones.length());
        JSONObject zone = zones.getJSONObject(0).getJSONObject("definition");
        assertEquals(60.39, zone.getDouble("lat"), 1e-9);
        assertEquals(5.32, zone.getDouble("long"), 1e-9);
        // Half the distance from the camera's corner to its centre
        assertEquals(704, zone.getDouble("radius"), 1);
        // The expected text is built from the app's own format string filled with 1, so it follows
        // whatever that resource says.
        assertEquals(String.format(context.getString(R.string.zone_s_defined_fmt), 1),
                ((TextView) capture.findViewById(R.id.intCapture_zoneCount)).getText().toString());
    }
}
