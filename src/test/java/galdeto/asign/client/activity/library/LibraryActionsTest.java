/*
 * Tests the library's item menu on photos. pick lays out the first tab's list, clicks a row and
 * selects a menu action. setCaption builds on pick to fill in and confirm the caption dialog, and
 * DeletedOnServerTest uses it too. The test sets a caption and waits until the stub server holds
 * it and no sync job remains. It then shares the photo and checks the send intent's link text and
 * the FileProvider authority of its stream.
 */
package galdeto.asign.client.activity.library;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.activity.BALibraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The library's item menu on uploaded photos: caption sync and share link. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActionsTest {

    /**
     * The list creates its rows only once measured and laid out. The row click comes before the
     * menu action, which is then selected directly. Idling runs posted work so a dialog the action
     * opens is showing. The same library is returned.
     */
    static Activity pick(Activity library, int position, int action) {
        RecyclerView photos = LibraryTest.tabList(library, 0);
        photos.measure(1080, 1920);
        photos.layout(0, 0, 1080, 1920);
        photos.getChildAt(position).performClick();
        library.onContextItemSelected(new RoboMenuItem(action));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return library;
    }

    /** Types the caption into the item menu's caption dialog for the photo at the position and saves it. */
    static void setCaption(Activity library, int position, String text) {
        pick(library, position, ObservationContextMenuFactory.ACTION_SET_CAPTION);
        // The latest dialog is the caption dialog the action just opened.
        AlertDialog caption = (AlertDialog) ShadowDialog.getLatestDialog();
        // Uses the first EditText in the dialog's view tree. Without one, findEditText returns
        // null and this line throws NullPointerException.
        findEditText(caption.getWindow().getDecorView()).setText(text);
        caption.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aCaptionChangeReachesTheServerThroughSyncAndShareCarriesTheLink() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        LibraryTest.savePhoto("harbour", true);
        LibraryTest.savePhoto("bridge", true);
        Context context = RuntimeEnvironment.getApplication();
        Activity library = Robolectric.buildActivity(BALibraryActivity.class, new Intent(context, BALibraryActivity.class)).setup().get();
        // The signature of the first tab's first entity is used for the server lookups below, so
        // row 0 is taken to be that entity.
        PhotoObservation first = (PhotoObservation) ((LibraryActivity.ViewPagerAdapter) ((androidx.viewpager.widget.ViewPager) library.findViewById(
                galdeto.asign.client.R.id.library_viewpager)).getAdapter()).getItem(0).getEntity(0);
        String signature = first.getSignature();

        // Caption: the dialog's new text is saved and reaches the server through EMSyncManager's sync
        setCaption(library, 0, "Harbour at dawn");
        // Polls the server's copy of the observation until the sync has delivered the new caption,
        // then until no sync job remains.
        waitFor(() -> "Harbour at dawn".equals(server.observation(signature).caption));
        waitFor(() -> AppDatabaseRoom.getInstance().emSyncJobDao().getAll().isEmpty());

        // Share: the send intent carries the photo's link and the picture through the FileProvider
        pick(library, 0, ObservationContextMenuFactory.ACTION_SHARE_PHOTO);
        Intent share = shadowOf(library).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The link is built from the stub server's HTTPS port, a display path and the photo's
        // signature.
        assertEquals("https://127.0.0.1:" + server.httpsPort() + "/signs/display/" + signature, share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI goes through a FileProvider whose authority is the package name plus
        // ".provider".
        assertEquals(context.getPackageName() + ".provider", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    /**
     * Searches depth first and returns the first EditText, which may be the view itself. It
     * returns null when the tree has none.
     */
    static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
