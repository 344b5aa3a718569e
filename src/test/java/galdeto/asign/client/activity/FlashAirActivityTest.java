/*
 * Exercises the FlashAir screen in station mode against a card served over loopback, with a photo
 * in its DCIM folder. The first test connects through the station setup dialog's subnet scan and
 * browses into the folder. It then turns on auto-send and monitoring, so that a newly added photo
 * is downloaded, saved once and uploaded. Finally it stops the card and checks that the screen
 * returns to waiting. The second test saves the screen's state while the setup dialog is open,
 * clears the dialog's static listener, and checks that the restored screen drops the dialog.
 */
package galdeto.asign.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.wifiCamera.flashair.FlashAirStationSetupDialog;

import java.io.File;
import java.util.List;

import no.galdeto.basicasigns.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import wificamera.WifiCameraStub;

/** The FlashAir screen in station mode, started by intent, against the stand-in card on loopback. */
@RunWith(RobolectricTestRunner.class)
public class FlashAirActivityTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @Test
    public void cardFoundAndListedNewPhotoSavedOnceAndQueuedThenItsLossShown() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        AppHost.logIn("anna", "secret");
        WifiCameraStub camera = FlashAirCard.start(card.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        // the card's address as the station dialog saved it from an earlier scan
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("flash_air_sta_1", camera.address()).commit();

        ActivityController<FlashAirActivity> controller =
                Robolectric.buildActivity(FlashAirActivity.class, new Intent(context, FlashAirActivity.class)).setup();
        FlashAirActivity screen = controller.get();
        // Connect opens the station setup dialog here. Its tag is polled because the fragment does
        // not exist at once after the click.
        screen.findViewById(R.id.flashAir_btnConnect).performClick();
        waitFor(() -> screen.getFragmentManager().findFragmentByTag("#FlashAir Station Setup") != null);
        Dialog setup = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("#FlashAir Station Setup")).getDialog();
        ((ToggleButton) setup.findViewById(R.id.flashStation_hotspotToggle)).setChecked(false);
        ((EditText) setup.findViewById(R.id.flashStation_subnetEditText)).setText("127.0.0");
        // With the hotspot off and the subnet set to 127.0.0, the scan searches loopback, where
        // the card answers.
        setup.findViewById(R.id.flashStation_scanButton).performClick();

        ListView list = screen.findViewById(R.id.flashAir_listPhotos);
        waitFor(() -> list.getAdapter() != null);
        // The first listing holds only the card's photo folder.
        assertEquals("DCIM/100__TSB/", list.getAdapter().getItem(0));
        // Clicking the folder row opens it, so the list grows to two rows: the folder and its
        // single photo.
        list.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("DCIM/100__TSB/IMG_0001.JPG", list.getAdapter().getItem(1));

        // a photo taken while the screen watches the card
        FlashAirCard.photo(new File(card.getRoot(), "DCIM/100__TSB/IMG_0002.JPG"));
        ((SwitchCompat) screen.findViewById(R.id.flashAir_btnAutoSend)).setChecked(true);
        ((SwitchCompat) screen.findViewById(R.id.flashAir_btnMonitor)).setChecked(true);
        // Monitoring finds the new file: one photo is stored, and the list shows three rows,
        // namely the folder, IMG_0001 and IMG_0002.
        waitFor(() -> photos().size() == 1 && list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // queued, it reaches the server
        waitFor(() -> photos().get(0).isUploaded() && server.receivedFile(photos().get(0).getSignature(), "original") != null);
        // The listing count is taken now and two more listings are awaited. The monitor has
        // therefore polled the card at least twice after the upload, and the check below shows
        // that the photo was still not stored again.
        int listings = camera.requestCount("/command.cgi?op=100&DIR=DCIM");
        waitFor(() -> camera.requestCount("/command.cgi?op=100&DIR=DCIM") >= listings + 2);
        assertEquals(1, photos().size());
        // The new file was downloaded exactly once, and the photo already on the card before
        // monitoring began was not fetched.
        assertEquals(1, camera.requestCount("/DCIM/100__TSB/IMG_0002.JPG"));
        assertEquals(0, camera.requestCount("/DCIM/100__TSB/IMG_0001.JPG"));

        // back from another app, the card goes away while the screen shows it
        controller.pause();
        // Pausing and resuming the screen, as when returning from another app, must still leave it
        // able to notice the card going away.
        controller.resume();
        // Once the card stops answering, the screen re-enables Connect, shows the waiting text and
        // clears the list adapter.
        camera.stopAnswering();
        waitFor(() -> screen.findViewById(R.id.flashAir_btnConnect).isEnabled());
        assertEquals(screen.getString(R.string.flashair_waiting_for_flashair),
                ((TextView) screen.findViewById(R.id.flashAir_textDirectory)).getText().toString());
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void theStationSetUpOpenWhenTheSystemEndedTheAppClosesWhenTheScreenComesBack() throws Exception {
        // No user or login is needed here, because this test only opens the setup dialog.
        AppHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashAirActivity.class);
        ActivityController<FlashAirActivity> before = Robolectric.buildActivity(FlashAirActivity.class, intent).setup();
        before.get().findViewById(R.id.flashAir_btnConnect).performClick();
        waitFor(() -> before.get().getFragmentManager().findFragmentByTag("#FlashAir Station Setup") != null);
        Bundle saved = new Bundle();
        // Calling pause, then saveInstanceState, then stop mirrors the system stopping the screen
        // while keeping its state.
        before.pause().saveInstanceState(saved).stop();
        // a new process: the listener the screen handed the dialog is gone
        java.lang.reflect.Field listener = FlashAirStationSetupDialog.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Nulling the static field gives the empty listener a fresh process would have, while the
        // saved bundle still records the dialog fragment.
        listener.set(null, null);

        // The screen is rebuilt from the saved bundle, and the idle lets its restore handling run
        // before the check.
        FlashAirActivity screen = Robolectric.buildActivity(FlashAirActivity.class, intent).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the restore, no fragment with the setup dialog's tag remains.
        assertNull(screen.getFragmentManager().findFragmentByTag("#FlashAir Station Setup"));
    }

    /**
     * Returns the undeleted photos of the user anna. The database is read fresh on each call, so
     * the waits see new rows.
     */
    private static List<PhotoObservation> photos() {
        return AppDatabaseRoom.getInstance().photoObservationDao().getAllUndeletedForUser("anna");
    }
}
