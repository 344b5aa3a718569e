/*
 * Closes the form on the stub server after the forms list has loaded, then sends a report. The
 * server's refusal text must show in a toast. The report must stay in the local database, neither
 * uploaded nor marked ready to upload, and the server must hold none. toastText finds the toast by
 * reading every window the shadow window manager has recorded.
 */
package galdeto.asign.client.activity.forms;

import static galdeto.asign.client.activity.forms.FormsTestSupport.first;
import static galdeto.asign.client.activity.forms.FormsTestSupport.page;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.ReportObservation;

import java.util.List;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/** A send the server turns down shows the server's feedback and leaves the report unsent. */
@RunWith(RobolectricTestRunner.class)
public class ReportSendFailureTest {

    @Test
    public void aRefusedReportShowsTheServersFeedbackAndStaysUnsent() throws Exception {
        // Set before the app starts, so the app sees the overlay permission as granted for the
        // whole test.
        ShadowSettings.setCanDrawOverlays(true);
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        StubServer.Form form = FormsTestSupport.inspectionForm(server);
        Activity list = FormsTestSupport.openFormsList(AppHost.logIn("anna", "secret"));
        // Closed on the server after the list was loaded
        form.open = false;

        Activity editor = FormsTestSupport.newReport(list, "Site inspection").get();
        ((EditText) first(page(editor, 0), EditText.class)).setText("Anna");
        editor.findViewById(R.id.buttonSend).performClick();

        String feedback = "The form Site inspection takes no more answers";
        // Polls until the feedback text shows in any window.
        waitFor(() -> toastText().contains(feedback));
        List<ReportObservation> reports = AppDatabaseRoom.getInstance().reportObservationDao().getAll();
        // Exactly one local report exists, and both of its flags stay false after the refusal.
        assertEquals(1, reports.size());
        assertFalse(reports.get(0).isUploaded());
        assertFalse(reports.get(0).isReadyToUpload());
        assertEquals(0, server.reports(form).size());
    }

    /** The texts of the app's toast as it is drawn over the screen. */
    private static String toastText() {
        // Collects the text of every TextView in every window Robolectric's window manager holds,
        // one per line, so contains() matches across all of them.
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        StringBuilder texts = new StringBuilder();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // Each window view is cast to ViewGroup, so a window whose root is a plain View would
            // throw ClassCastException.
            for (View child : FormsTestSupport.inputs((android.view.ViewGroup) view)) {
                if (child instanceof TextView) texts.append(((TextView) child).getText()).append('\n');
            }
        }
        return texts.toString();
    }
}
