/*
 * Covers the text screen as the main menu's text button starts it. A discarded draft must finish
 * with RESULT_CANCELED and leave the text observation table empty. A second screen then gets a GPS
 * fix through Robolectric's LocationManager shadow. Its shown words must match what the stub
 * server's convert-to-3wa endpoint returns for the same coordinates, and its provider label must
 * read as GPS. Saving finishes the screen at once and stores one row with the fix's coordinates. A
 * later upload delivers user, caption, position, accuracy and altitude to the server, looked up by
 * the row's signature.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.TextObservation;

import java.util.List;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The main menu's text button: a message written beside a fed position, saved, and sent to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CreateTextMessageW3WActivityTest {

    @Test
    public void discardedDraftIsDroppedAndTypedMessageIsStoredWithItsPositionShownWithItsWordsAndReachesTheServer() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent menuIntent = AppHost.logIn("anna", "secret");
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, menuIntent).setup().get();
        menu.findViewById(R.id.mainMenu_button_geoText).performClick();
        // The menu's text button starts the screen; its intent is reused for both the draft and
        // the real message.
        Intent textIntent = shadowOf(menu).getNextStartedActivity();

        // A draft thrown away stores nothing
        Activity draft = Robolectric.buildActivity(CreateTextMessageW3WActivity.class, textIntent).setup().get();
        ((EditText) draft.findViewById(R.id.createText_editMessage)).setText("Never mind");
        draft.findViewById(R.id.createText_btnDiscardMessage).performClick();
        // Discard finishes the screen synchronously, so no wait is needed.
        assertTrue(draft.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(draft).getResultCode());
        // Checked straight after the discard: nothing was written on the way out.
        assertTrue(AppDatabaseRoom.getInstance().textObservationDao().getAll().isEmpty());

        Activity text = Robolectric.buildActivity(CreateTextMessageW3WActivity.class, textIntent).setup().get();

        // Accuracy and altitude are set as well, so their arrival at the server can be checked
        // field by field.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(59.911491);
        fix.setLongitude(10.757933);
        fix.setAccuracy(8);
        fix.setAltitude(23);
        fix.setTime(System.currentTimeMillis());
        // This fix goes straight through the LocationManager shadow under the GPS provider, which
        // the provider label is then checked against.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView words = text.findViewById(R.id.createText_textWhat3Words);
        waitFor(() -> words.getText().length() > 0);
        assertEquals(text.getString(R.string.location_provider_gps),
                ((TextView) text.findViewById(R.id.createText_textLocationProvider)).getText().toString());
        String shownWords = words.getText().toString();
        // The words the stand-in gives for this position
        String answer = new OkHttpClient().newCall(new Request.Builder()
                .url(server.w3wBaseUrl() + "/convert-to-3wa?coordinates=59.911491,10.757933").build()).execute().body().string();
        assertEquals(shownWords, new JSONObject(answer).getString("words"));

        ((EditText) text.findViewById(R.id.createText_editMessage)).setText("Bridge closed at the north end");
        text.findViewById(R.id.createText_btnSaveMessage).performClick();
        // Saving finishes the screen synchronously, but the upload is not: the row can be read at
        // once, while its server date has to be waited for.
        assertTrue(text.isFinishing());

        List<TextObservation> stored = AppDatabaseRoom.getInstance().textObservationDao().getAll();
        assertEquals(1, stored.size());
        TextObservation message = stored.get(0);
        // A 1e-9 tolerance means the coordinates must come out of storage without being rounded to
        // a coarser precision.
        assertEquals(59.911491, message.getLatitude(), 1e-9);
        assertEquals(10.757933, message.getLongitude(), 1e-9);
        // reload reads the row again on every check so the date written by the upload is seen.
        waitFor(() -> message.reload().getReceivedAtServerDate() != null);
        StubServer.Observation received = server.observation(message.reload().getSignature());
        assertNotNull(received);
        // The username comes from the logged-in user, since nothing on the screen asks for one.
        assertEquals("anna", received.username);
        assertEquals("Bridge closed at the north end", received.caption);
        assertEquals(59.911491, received.latitude, 1e-9);
        assertEquals(10.757933, received.longitude, 1e-9);
        // Accuracy 8 and altitude 23 from the fix arrive unchanged.
        assertEquals(8, received.accuracy, 1e-9);
        assertEquals(23, received.altitude, 1e-9);
    }
}
