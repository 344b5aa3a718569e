/*
 * Checks two ways a saved photo gets deleted, against a stub server under Robolectric. Each test
 * starts the server through AppHost, adds a user and logs in. It then saves a photo with
 * LibraryTest.savePhoto and resolves the photo's encrypted file from its row before deleting it.
 * One test deletes from the library screen's item menu and waits for the server, the database and
 * the disk to catch up. The other calls FileManager.deleteAllASIGNMedia directly and checks the
 * result at once.
 */
package galdeto.asign.client.activity.library;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;

import java.io.File;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.activity.BALibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Deleting an uploaded photo from the library's item menu removes its file, its row and the server's copy; deleting all media removes every file and row. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDeleteTest {

    @Test
    public void deleteRemovesTheFileTheRowAndTheServersCopy() throws Exception {
        // The server handle is kept so the wait below can ask it whether the observation is still
        // there.
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        // Passing true makes savePhoto also wait for the upload to end, so the server holds a copy
        // to delete.
        LibraryTest.savePhoto("harbour", true);
        // This is the only photo saved, so it is row 0.
        PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0);
        Context context = RuntimeEnvironment.getApplication();
        // The library is built after the row exists, so its first item is this photo.
        Activity library = Robolectric.buildActivity(BALibraryActivity.class, new Intent(context, BALibraryActivity.class)).setup().get();

        // The File is resolved now, while the row still gives the filename, so its existence can
        // be checked after the row is gone.
        File file = FileManager.getInstance(context).getEncryptedFile(photo.getFilename()).getFile();
        assertTrue(file.exists());

        LibraryActionsTest.pick(library, 0, ObservationContextMenuFactory.ACTION_DELETE);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this confirmation dialog the deletion goes ahead from the negative button, as the
        // waits below require.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Deletion finishes in the background, so each outcome is awaited rather than asserted
        // straight away.
        waitFor(() -> server.observation(photo.getSignature()) == null);
        waitFor(() -> AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void deletingAllMediaRemovesTheSavedPhotosFileWithItsRow() throws Exception {
        // The server handle is not kept, because nothing on the server is checked here.
        AppHost.start().addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        // With false there is no upload, and savePhoto returns as soon as the row count grows.
        LibraryTest.savePhoto("harbour", false);
        // The row can exist before the save task has finished writing, so the test waits until the
        // photo task manager has no current task.
        waitFor(() -> AsignManager.instance().photoProcessingTaskManager().getCurrentTask() == null);
        PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getAll().get(0);
        Context context = RuntimeEnvironment.getApplication();
        File file = FileManager.getInstance(context).getEncryptedFile(photo.getFilename()).getFile();
        assertTrue(file.exists());

        // The returned true is checked, and the rows are expected to go along with the files.
        assertTrue(FileManager.deleteAllASIGNMedia(context));
        assertTrue(AppDatabaseRoom.getInstance().photoObservationDao().getAll().isEmpty());
        assertFalse(file.exists());
    }
}
