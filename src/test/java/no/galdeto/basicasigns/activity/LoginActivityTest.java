/*
 * Starts LoginActivity from the package's launch intent, first checking that the manifest's
 * launcher is that class, with one user on the stub server. Four bad attempts (a wrong password,
 * an unknown name, and each field left empty) must each show the same bad-credentials AlertDialog,
 * log nobody in and start no screen. Each dialog is dismissed before the next try. The correct
 * pair then opens MainMenuActivity, logs the user in on the server and, after a wait, leaves at
 * least one application recorded for that user.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The launcher screen as the manifest starts it, logging in to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    private Activity login;

    @Before
    public void startAppOnLoginScreen() throws Exception {
        server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsStayWithTheirMessageThenTheKnownUserGetsIn() {
        String[][] attempts = {{"anna", "wrong"}, {"nobody", "secret"}, {"anna", ""}, {"", "secret"}};
        for (String[] attempt : attempts) {
            // Remembering the dialog shown before this attempt stops an earlier attempt's dialog
            // from satisfying the wait.
            Dialog before = ShadowDialog.getLatestDialog();
            AppHost.submitLogin(login, attempt[0], attempt[1]);
            // The instanceof check skips any showing dialog of another type.
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog() instanceof AlertDialog);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // All four failures share one message, so the screen does not tell an unknown user
            // apart from a wrong password or blank fields.
            assertEquals(login.getString(R.string.login_bad_credentials_msg), message.getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse(server.loggedIn(attempt[0]));
            // getNextStartedActivity also removes what it returns, so an intent started during one
            // attempt cannot leak into the next.
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        AppHost.submitLogin(login, "anna", "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.loggedIn("anna"));
        // The application list fills after login, so it is waited for rather than asserted at
        // once.
        waitFor(() -> !server.applications("anna").isEmpty());
    }
}
