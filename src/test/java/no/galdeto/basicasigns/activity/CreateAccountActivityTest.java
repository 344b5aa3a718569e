/*
 * Drives account creation through real screens in Robolectric. The login activity is built from
 * the package's launch intent, its create-account button yields the intent that builds
 * CreateAccountActivity, and fill writes the form fields in a fixed order. A too-short password
 * must raise a toast. A mismatched repeat must show the error text and disable the create button,
 * and neither may leave a user on the stub server. Only after the server_host preference carries
 * the server's HTTPS port does a valid form finish the screen. The preference is then restored,
 * the screen's result is handed back to the login activity, and logging in opens the main menu.
 */
package no.galdeto.basicasigns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import no.galdeto.basicasigns.AppHost;
import no.galdeto.basicasigns.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** An account made from the login screen: the field checks, then the stand-in's /register and a login with it. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountActivityTest {

    @Test
    public void refusesAShortPasswordAndAMismatchedRepeatThenCreatesAnAccountThatLogsIn() throws Exception {
        StubServer server = AppHost.start();
        ShadowSettings.setCanDrawOverlays(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        login.findViewById(R.id.login_button_createAccount).performClick();
        Intent create = shadowOf(login).getNextStartedActivity();
        // The create screen is built from the very intent login started, so its result can later
        // be routed back with receiveResult.
        Activity account = Robolectric.buildActivity(CreateAccountActivity.class, create).setup().get();

        // Values follow fill's field order: username, area code, phone number, password, repeat;
        // the three-character "abc" is short enough to raise the minimum-length toast that
        // toastText reads.
        fill(account, "bob", "47", "12345678", "abc", "abc");
        account.findViewById(R.id.createAccount_button_create).performClick();
        waitFor(() -> account.getString(R.string.password_min_length_warning).equals(toastText()));

        // No click follows: the error text and the disabled button react to two unequal passwords
        // being typed.
        fill(account, "bob", "47", "12345678", "secret1", "secret2");
        assertEquals(View.VISIBLE, account.findViewById(R.id.createAccount_passwordErrorText).getVisibility());
        assertFalse(account.findViewById(R.id.createAccount_button_create).isEnabled());
        // Neither attempt reached the server, so no user exists yet.
        assertNull(server.user("bob"));

        // The screen posts to the host with no port of its own: the host setting carries the stand-in's
        String host = PreferenceManager.getDefaultSharedPreferences(app).getString("server_host", null);
        // The original value stays in host so it can be written back once the account exists; only
        // the port is appended here.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_host", host + ":" + server.httpsPort()).commit();
        // A form field carries a '+' escaped
        fill(account, "bob", "47", "12345678", "secret+1", "secret+1");
        // The check expects INVISIBLE specifically, so a GONE error text would fail it.
        assertEquals(View.INVISIBLE, account.findViewById(R.id.createAccount_passwordErrorText).getVisibility());
        account.findViewById(R.id.createAccount_button_create).performClick();
        waitFor(account::isFinishing);
        // The host goes back to its value without a port before the login step.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_host", host).commit();
        assertNotNull(server.user("bob"));
        // The server stores area code and number joined: "47" + "12345678" gives "4712345678".
        assertEquals("4712345678", server.user("bob").phone);

        // Robolectric does not deliver activity results by itself; receiveResult passes the create
        // screen's result code and intent to login's onActivityResult for the create intent.
        shadowOf(login).receiveResult(create, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
        // Nothing is typed into the login screen here, so logging in as the new user relies on
        // what the returned result set up.
        login.findViewById(R.id.login_button_login).performClick();
        // peek leaves the started intent queued so the assertion below can still consume it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.loggedIn("bob"));
    }

    /**
     * Writes values in order into the five create-screen fields; fewer than five values throws
     * ArrayIndexOutOfBoundsException, and any extra values are ignored.
     */
    private static void fill(Activity account, String... values) {
        int[] fields = {R.id.createAccount_username, R.id.createAccount_areaCode, R.id.createAccount_phoneNumber,
                R.id.createAccount_password, R.id.createAccount_passwordConfirm};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) account.findViewById(fields[i])).setText(values[i]);
        }
    }

    /** The text of the app's toast on screen, if one is. */
    private static String toastText() {
        // Walks every view Robolectric's window manager holds and returns the text of the first
        // one whose toast text view is shown; with none it returns null, so the caller's equals is
        // false.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            TextView text = view.findViewById(R.id.toast_text_toast);
            // isShown also checks the ancestors' visibility, so a toast view still attached but
            // hidden is skipped.
            if (text != null && text.isShown()) {
                return text.getText().toString();
            }
        }
        return null;
    }
}
