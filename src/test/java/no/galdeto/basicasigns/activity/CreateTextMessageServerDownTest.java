/*
 * Follows a text message through a server outage. A Timber tree copies every log message into log,
 * so the test can wait for the app's own failure lines rather than a fixed delay. Once the first
 * fed location yields words, the server is stopped. A second fix must then fail the word lookup
 * without changing the shown words, and saving must log a send error while the row stays without a
 * server date. A new StubServer on the same two ports takes the user again, and saving another
 * message from a fresh activity uploads the waiting one, which is checked by its signature.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.TextObservation;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import timber.log.Timber;

/** A message written while the server is down: its words stay the last ones had, and a later upload run sends it. */
@RunWith(RobolectricTestRunner.class)
public class CreateTextMessageServerDownTest {

    /**
     * CopyOnWriteArrayList lets the test thread stream over the lines while other threads add to
     * them, without ConcurrentModificationException.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    @Test
    public void messageSavedWhileServerIsDownKeepsEarlierWordsAndIsSentByALaterUpload() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                log.add(message);
            }
        });
        // The returned intent is the one that opens the main menu.
        Intent menuIntent = AppHost.logIn("anna", "secret");
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, menuIntent).setup().get();
        menu.findViewById(R.id.mainMenu_button_geoText).performClick();
        Intent textIntent = shadowOf(menu).getNextStartedActivity();
        Activity text = Robolectric.buildActivity(CreateTextMessageW3WActivity.class, textIntent).setup().get();
        TextView words = text.findViewById(R.id.createText_textWhat3Words);
        AppHost.feedLocation(60.391263, 5.322054);
        // Words appear only once the fed position has been converted, so their presence marks the
        // first lookup as done.
        waitFor(() -> words.getText().length() > 0);
        String earlierWords = words.getText().toString();

        server.stop();
        // The next GPS fix, after the 5 s the app asks between them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppHost.feedLocation(63.430515, 10.395053);
        // The prefix names the new latitude, 63.43, so a failure logged for the earlier position
        // cannot satisfy the wait.
        waitFor(() -> log.stream().anyMatch(m -> m.startsWith("Failed to pull w3w for coordinate 63.43")));
        // A failed lookup leaves the previous words on screen.
        assertEquals(earlierWords, words.getText().toString());
        ((EditText) text.findViewById(R.id.createText_editMessage)).setText("Road blocked by a landslide");
        text.findViewById(R.id.createText_btnSaveMessage).performClick();
        waitFor(() -> log.contains("Error sending text 'Road blocked by a landslide'"));
        // get(0) is the only row, since no other message has been saved yet.
        TextObservation offline = AppDatabaseRoom.getInstance().textObservationDao().getAll().get(0);
        // The stored position is the second fix, 63.430515, even though its words never arrived.
        assertEquals(63.430515, offline.getLatitude(), 1e-9);
        assertNull(offline.getReceivedAtServerDate());

        // The server is back; the next message's upload run takes the waiting one along
        StubServer back = StubServer.start(server.httpsPort(), server.gr4Port());
        back.addUser("anna", "secret", "Anna Berg");
        // A fresh activity is built from the same menu intent, because the first one has already
        // finished.
        Activity next = Robolectric.buildActivity(CreateTextMessageW3WActivity.class, textIntent).setup().get();
        ((EditText) next.findViewById(R.id.createText_editMessage)).setText("Detour through the valley");
        next.findViewById(R.id.createText_btnSaveMessage).performClick();
        // reload is called on every check so that the date written by the upload is seen.
        waitFor(() -> offline.reload().getReceivedAtServerDate() != null);
        // The reloaded row's signature is the key the server's observation lookup uses.
        StubServer.Observation received = back.observation(offline.reload().getSignature());
        assertNotNull(received);
        assertEquals("Road blocked by a landslide", received.caption);
        assertEquals(63.430515, received.latitude, 1e-9);
    }
}
