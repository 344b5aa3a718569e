/*
 * Walks SettingsActivity after login, with one user and one mission on the stub server. It checks
 * the version text and account fields, flips force-GPS and picks location format 4 through
 * UserPreferences. It then joins the mission through MissionConfigDialog and leaves it again, each
 * time waiting for the server's record of the active mission. The licences entry must start
 * GenericWebViewActivity with an asset page that opens, and logout must start LoginActivity and
 * end the server session. Last, a second settings screen shows the help dialog and is recreated
 * after one page; three more positive clicks close the dialog and clear the show-help preference.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.GenericWebViewActivity;
import galdeto.asign.client.dialog.MissionConfigDialog;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Settings as the main menu opens it: account, force-GPS, location format, missions, logout, help. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheAccountSetsPreferencesJoinsAndLeavesAMissionLogsOutAndShowsHelp() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        StubServer.Mission mission = server.addMission("Flood watch");
        mission.startTime = "2024-01-01 08:00:00";
        AppHost.logIn("anna", "secret");
        Application app = RuntimeEnvironment.getApplication();
        // Built directly from an explicit intent rather than from a menu click.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();

        // The spaces around "ver" make the check look for the word itself inside the app text.
        assertTrue(((TextView) settings.findViewById(R.id.settings_appTxt)).getText().toString().contains(" ver "));
        waitFor(() -> "anna".equals(((EditText) settings.findViewById(R.id.settings_login_input_username)).getText().toString()));
        // The server field shows StubServer.HOST with no port.
        assertEquals(StubServer.HOST, ((EditText) settings.findViewById(R.id.settings_login_input_server)).getText().toString());

        // The value is read before the click, so the toggle is checked as an inversion whatever
        // its starting state.
        boolean forceGps = UserPreferences.sharedPrefs().getForceGPSLocation();
        settings.findViewById(R.id.settings_location_forceGPS_toggle).performClick();
        assertEquals(!forceGps, UserPreferences.sharedPrefs().getForceGPSLocation());
        settings.findViewById(R.id.settings_location_display_button_4).performClick();
        // The display button numbered 4 stores format value 4.
        assertEquals(4, UserPreferences.sharedPrefs().locationFormat());

        View dialog = openMissions(settings);
        RecyclerView list = dialog.findViewById(R.id.missionList_recycleList);
        // With one mission added the list settles at one row, and that row is selected before join
        // is pressed.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.extraInfo_joinMissionButton).performClick();
        // Joining is confirmed on the server by the mission's id, then on screen by the
        // current_mission string filled with the mission name.
        waitFor(() -> mission.id.equals(server.user("anna").activeMission));
        TextView missionText = settings.findViewById(R.id.settings_missionTextView);
        waitFor(() -> settings.getString(R.string.current_mission, "Flood watch").contentEquals(missionText.getText()));
        // A fresh dialog is used each time: openMissions waits for the earlier one to be gone
        // before opening another.
        openMissions(settings).findViewById(R.id.missionList_leaveCurrentButton).performClick();
        waitFor(() -> server.user("anna").activeMission == null);

        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(R.id.settings_legal_libraries).performClick();
        Intent licences = shadowOf(settings).getNextStartedActivity();
        assertEquals(GenericWebViewActivity.class.getName(), licences.getComponent().getClassName());
        String page = licences.getStringExtra("extra_url").replace("file:///android_asset/", "");
        app.getAssets().open(page).close();

        settings.findViewById(R.id.settings_btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The login screen starts at once, but the server session ends later, hence the wait.
        waitFor(() -> !server.loggedIn("anna"));

        // Help from a settings screen opened offline, turned one page before the device rotates: three more clicks
        // finish it, and it is not shown again
        assertTrue(UserPreferences.sharedPrefs().getShowHelpDialog());
        // The ActivityController is kept, not only the activity, so the screen can be recreated
        // while help is open.
        ActivityController<SettingsActivity> helped =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        helped.get().findViewById(R.id.settings_btnShowHelpAssistant).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After recreate, the loop expects exactly three positive clicks to close the help.
        helped.recreate();
        for (int click = 0; click < 3; click++) {
            // Each page may be a new dialog, so the latest one is fetched afresh on every pass.
            waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Finishing the help clears the flag that was true above, so the help does not open by
        // itself again.
        assertFalse(UserPreferences.sharedPrefs().getShowHelpDialog());
    }

    /**
     * Waits until no MissionConfigDialog is attached, clicks the mission row, waits for the new
     * fragment and returns its view; the first wait keeps a closing dialog from being returned.
     */
    private static View openMissions(Activity settings) {
        waitFor(() -> settings.getFragmentManager().findFragmentByTag(MissionConfigDialog.FragmentTag) == null);
        settings.findViewById(R.id.settings_missionInformationLayout).performClick();
        waitFor(() -> settings.getFragmentManager().findFragmentByTag(MissionConfigDialog.FragmentTag) != null);
        return ((MissionConfigDialog) settings.getFragmentManager().findFragmentByTag(MissionConfigDialog.FragmentTag)).getView();
    }
}
