/*
 * Checks that a text saved from CreateTextMessageW3WActivity, opened the way the report's new-item
 * dialog opens it, is kept in the current collection rather than sent. The test logs in, creates a
 * collection directly through the collection DAO and marks it current in UserPreferences. It then
 * builds the activity from prefs.createTextMessageActivity with auto upload turned off. After
 * saving, it reads the collection's observations back with the same credentials. There must be
 * exactly one, a TextObservation with the typed body, not ready to upload, with no location and no
 * server receipt date.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static no.galdeto.basicasigns.AppHost.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.comms.credentials.Credentials;

import java.util.List;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A text added to a report from its new-item dialog: kept in the report's collection, not sent on its own. */
@RunWith(RobolectricTestRunner.class)
public class CreateTextMessageForReportTest {

    @Test
    public void textWrittenForAReportJoinsTheCurrentCollectionAndWaitsUnsent() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        // The report editor's observation button: a new collection made the current one
        Credentials creds = AsignManager.instance().currentUser.getLatestCredsUnsafe();
        // The returned id links the preference set next with the lookup after saving.
        long collectionId = AppDatabaseRoom.getInstance().collectionDao().createNewCollection("", false, creds);
        UserPreferences prefs = UserPreferences.sharedPrefs();
        prefs.setCurrentCollectionId(collectionId);
        // The new-item dialog's text item
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), prefs.createTextMessageActivity)
                .putExtra("should auto upload", false);
        // The intent was built from the preference's class, and this confirms that class is the
        // one built just below.
        assertEquals(CreateTextMessageW3WActivity.class, prefs.createTextMessageActivity);
        Activity text = Robolectric.buildActivity(CreateTextMessageW3WActivity.class, intent).setup().get();
        ((EditText) text.findViewById(R.id.createText_editMessage)).setText("Two trees down on the track");
        text.findViewById(R.id.createText_btnSaveMessage).performClick();
        // Saving finishes the activity; the database is read only after that.
        waitFor(text::isFinishing);

        Collection collection = AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(collectionId);
        List<Observation> items = collection.fetchObservations(null, creds);
        // Exactly one item means the save added to the existing collection and made no duplicate.
        assertEquals(1, items.size());
        TextObservation saved = (TextObservation) items.get(0);
        assertEquals("Two trees down on the track", saved.getBodyText());
        // Not ready to upload and, further down, no receipt date together show the text is
        // waiting, not queued or sent.
        assertFalse(saved.isReadyToUpload());
        // No location was fed in this test, unlike the menu's text tests.
        assertFalse(saved.hasLocation());
        assertNull(saved.getReceivedAtServerDate());
    }
}
