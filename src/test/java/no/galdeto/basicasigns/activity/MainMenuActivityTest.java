/*
 * Opens MainMenuActivity with the intent the login returns and checks what it shows and where it
 * leads. The w3w.api.url system property points at the stub server, and camera and location
 * permissions are granted before the menu is built. The test waits for the connected text, a UTC
 * clock and date, and three dot-joined words after a fed position. It then clicks five buttons in
 * turn and matches each started activity against the class at the same index. Finally, a local
 * broadcast named kAPINotificationUserDeactivated must start LoginActivity.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.activity.CameraActivity;
import galdeto.asign.client.activity.forms.NativeFormsLibraryActivity;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import stubserver.StubServer;

/** The main menu as the login screen opens it: connection, clock, what3words, its buttons, deactivation. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void showsStateAndWordsOpensEachScreenAndADeactivatedUserLandsOnTheLoginScreen() throws Exception {
        StubServer server = AppHost.start();
        System.setProperty("w3w.api.url", server.w3wBaseUrl());
        server.addUser("anna", "secret", "Anna Berg");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent mainMenu = AppHost.logIn("anna", "secret");
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, mainMenu).setup().get();

        TextView connected = menu.findViewById(R.id.mainMenu_text_connectedTo);
        waitFor(() -> menu.getString(R.string.connected_to_un).contentEquals(connected.getText()));
        // The clock must read two digits each for hours, minutes and seconds followed by " UTC";
        // the date below must be a four-digit year, month and day joined by hyphens.
        waitFor(() -> ((TextView) menu.findViewById(R.id.mainMenu_text_utcTimeText)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d UTC"));
        assertTrue(((TextView) menu.findViewById(R.id.mainMenu_text_utcDateText)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));

        AppHost.feedLocation(59.9139, 10.7522);
        TextView words = menu.findViewById(R.id.mainMenu_text_w3w);
        // The pattern asks for three runs of word characters joined by dots, as in
        // alpha.beta.gamma; the actual words come from the stub.
        waitFor(() -> words.getText().toString().matches("\\w+\\.\\w+\\.\\w+"));

        // buttons and screens are parallel arrays: index i of one pairs with index i of the other,
        // so both must change together.
        int[] buttons = {R.id.mainMenu_button_geoPhoto, R.id.mainMenu_button_geoText, R.id.mainMenu_button_library,
                R.id.mainMenu_button_forms, R.id.menu_settings_image_view};
        Class<?>[] screens = {CameraActivity.class, CreateTextMessageW3WActivity.class, BALibraryActivity.class,
                NativeFormsLibraryActivity.class, SettingsActivity.class};
        // Clearing the intents started so far makes the first click's intent the next one read.
        shadowOf(menu).clearNextStartedActivities();
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // Each intent is consumed as it is read, so every click is checked against its own
            // start.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        // The broadcast goes through LocalBroadcastManager, which delivers only to receivers
        // registered with it, not to the system's broadcasts.
        LocalBroadcastManager.getInstance(menu).sendBroadcast(new Intent("kAPINotificationUserDeactivated"));
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
