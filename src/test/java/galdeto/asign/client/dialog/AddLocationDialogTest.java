/*
 * Shows AddLocationDialog with no starting location in a bare FragmentActivity, with the map
 * provider replaced by DeviceMap. The test fires the map's initialised and marker-drag callbacks,
 * presses accept and then the confirmation's positive button. It expects the callback to receive
 * the dragged position and the dialog to be closed.
 */
package galdeto.asign.client.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.map.DeviceMap;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The map dialog the send dialog opens for a photo without a location: the dragged marker's position is handed on. */
@RunWith(RobolectricTestRunner.class)
public class AddLocationDialogTest {

    @Test
    public void theAddLocationDialogHandsOnTheDraggedPosition() throws Exception {
        AppHost.start();
        // The replacement map keeps its latest instance in DeviceMap.last, with its listener and
        // its markers, for the test to drive.
        AsignManager.instance().mapProviderBuilder = DeviceMap::new;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda store the location it is given.
        Location[] selected = new Location[1];
        AddLocationDialog.newInstance(null, location -> selected[0] = location).show(host.getSupportFragmentManager(), null);
        // Idling the main looper shows the dialog and creates the map before DeviceMap.last is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceMap.last.listener.onMapInitialised();
        // With no location passed in, the marker starts at 0.0, 0.0.
        assertEquals(new LatLng(0.0, 0.0), DeviceMap.last.markers.get(0));
        DeviceMap.last.listener.onMarkerDragEnd(1, new LatLng(60.39, 5.32));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accept opens a further AlertDialog, and the location is only handed on once that
        // dialog's positive button is pressed.
        dialog.findViewById(R.id.changeLocation_acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60.39, selected[0].getLatitude(), 1e-9);
        assertEquals(5.32, selected[0].getLongitude(), 1e-9);
        assertFalse(dialog.isShowing());
    }
}
