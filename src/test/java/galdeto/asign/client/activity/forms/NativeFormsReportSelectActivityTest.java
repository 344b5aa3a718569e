/*
 * Runs two end-to-end tests of a form's reports screen, each on a fresh stub server after logging
 * in. The first saves a draft and checks that it is counted and listed as not uploaded. It then
 * sends a second report, changes its answer on the server, and reopens it on the device: the
 * report is locked while open, and sending again replaces the answer, adds no report and clears
 * the lock. The second test checks that a saved multiple-choice answer comes back ticked. Screens
 * are chained by building each activity from the intent the previous one started.
 */
package galdeto.asign.client.activity.forms;

import static galdeto.asign.client.activity.forms.FormsTestSupport.first;
import static galdeto.asign.client.activity.forms.FormsTestSupport.page;
import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import galdeto.asign.client.R;
import galdeto.asign.client.activity.library.ObservationContextMenuFactory;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The reports of a form: one saved without sending stays local and is listed; a sent one reopens on the
 * device with the server's answers, locked on the server while it is edited and unlocked when sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeFormsReportSelectActivityTest {

    @Test
    public void aSavedReportIsListedAndASentOneReopensWithTheServersAnswersAndUnlocks() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        StubServer.Form form = FormsTestSupport.inspectionForm(server);
        Activity list = FormsTestSupport.openFormsList(AppHost.logIn("anna", "secret"));

        // A new report, saved without sending
        FormsTestSupport.row(list, "Site inspection").performClick();
        Intent reports = shadowOf(list).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(NativeFormsReportSelectActivity.class, reports).setup().get();
        // The form has no reports yet, so the reports screen opens the editor by itself. The wait
        // holds until it has started that intent.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Activity draft = FormsTestSupport.openEditor(shadowOf(select).getNextStartedActivity()).get();
        ((EditText) first(page(draft, 0), EditText.class)).setText("Draft");
        draft.findViewById(R.id.buttonSave).performClick();
        // Saving closes the editor straight away.
        assertEquals(true, draft.isFinishing());
        // Gives the list the reports screen's result so it reloads its rows. The wait then polls
        // until the form's count shows the one-report text.
        shadowOf(list).receiveResult(reports, Activity.RESULT_CANCELED, null);
        waitFor(() -> {
            View row = FormsTestSupport.row(list, "Site inspection");
            return row != null && ((TextView) row.findViewById(R.id.reportItemCountText)).getText().toString()
                    .equals(list.getString(R.string.one_report_in_library));
        });

        // A new reports screen is built from the same intent. The form now has one report, so the
        // screen lists it.
        Activity listed = Robolectric.buildActivity(NativeFormsReportSelectActivity.class, reports).setup().get();
        RecyclerView rows = listed.findViewById(R.id.reportsRecyclerView);
        waitFor(() -> rows.getChildCount() == 1);
        // The hidden upload mark and an empty server list together show that the draft stayed on
        // the device.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.reportItemUploadedImg).getVisibility());
        assertEquals(0, server.reports(form).size());

        // Another report, sent
        listed.findViewById(R.id.createNewReportButton).performClick();
        Activity sent = FormsTestSupport.openEditor(shadowOf(listed).getNextStartedActivity()).get();
        ((EditText) first(page(sent, 0), EditText.class)).setText("Sent");
        sent.findViewById(R.id.buttonSend).performClick();
        // Sending runs in the background, so the test polls the local reports until one is marked
        // uploaded.
        waitFor(() -> AppDatabaseRoom.getInstance().reportObservationDao().getAll().stream().anyMatch(r -> r.isUploaded()));
        // The sent report is the only one on the server, so index 0 is it.
        StubServer.Report onServer = server.reports(form).get(0);
        // Changed on the server since (e.g. online)
        onServer.answers.getAsJsonObject("q1").addProperty("value", "Changed online");

        // A third reports screen lists both reports.
        Activity again = Robolectric.buildActivity(NativeFormsReportSelectActivity.class, reports).setup().get();
        RecyclerView both = again.findViewById(R.id.reportsRecyclerView);
        waitFor(() -> both.getChildCount() == 2);
        // Newest first: the sent report
        assertEquals(View.VISIBLE, both.getChildAt(0).findViewById(R.id.reportItemUploadedImg).getVisibility());
        // Opening a sent report locks it on the server under the user's name before the dialog
        // shows, which the next assertion checks.
        both.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("anna", onServer.lockedBy);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the click's queued work so the editor's intent has been started before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Activity reopened = FormsTestSupport.openEditor(shadowOf(again).getNextStartedActivity()).get();
        EditText text = (EditText) first(page(reopened, 0), EditText.class);
        // The editor shows the server's current answer, not the "Sent" text the device sent.
        assertEquals("Changed online", text.getText().toString());
        text.setText("Corrected");
        reopened.findViewById(R.id.buttonSend).performClick();
        // Waits until both the unlock and the new answer have reached the server.
        waitFor(() -> onServer.lockedBy == null && "Corrected".equals(onServer.answers.getAsJsonObject("q1").get("value").getAsString()));
        // Still one report, so sending a reopened report updates it rather than creating another.
        assertEquals(1, server.reports(form).size());
        assertNull(onServer.lockedBy);
    }

    @Test
    public void aSavedReportReopensWithItsMultipleChoiceTicked() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        // A single "multiple" question with two options, Rust and Gaps.
        server.addForm("Fence check", "Fences", JsonParser.parseString("[{\"id\":\"m1\",\"type\":\"multiple\",\"name\":\"Faults\","
                + "\"options\":[{\"name\":\"Rust\",\"value\":\"rust\"},{\"name\":\"Gaps\",\"value\":\"gaps\"}]}]").getAsJsonArray());
        Activity list = FormsTestSupport.openFormsList(AppHost.logIn("anna", "secret"));

        // A new report with "Gaps" ticked, saved without sending
        FormsTestSupport.row(list, "Fence check").performClick();
        Intent reports = shadowOf(list).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(NativeFormsReportSelectActivity.class, reports).setup().get();
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        Activity draft = FormsTestSupport.openEditor(shadowOf(select).getNextStartedActivity()).get();
        RecyclerView choices = (RecyclerView) first(page(draft, 0), RecyclerView.class);
        // The RecyclerView creates its option rows only once measured and laid out. Without this,
        // getChildAt(1) has nothing to return.
        choices.measure(1080, 1920);
        choices.layout(0, 0, 1080, 1920);
        // Index 1 is the second option, Gaps.
        choices.getChildAt(1).findViewById(R.id.text_view).performClick();
        draft.findViewById(R.id.buttonSave).performClick();

        // Reopened for editing from the form's reports
        Activity listed = Robolectric.buildActivity(NativeFormsReportSelectActivity.class, reports).setup().get();
        RecyclerView rows = listed.findViewById(R.id.reportsRecyclerView);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        // After the row click, the menu's view action is selected directly, as picking it from the
        // menu would do.
        listed.onContextItemSelected(new RoboMenuItem(ObservationContextMenuFactory.ACTION_VIEW));
        Activity reopened = FormsTestSupport.openEditor(shadowOf(listed).getNextStartedActivity()).get();
        RecyclerView ticked = (RecyclerView) first(page(reopened, 0), RecyclerView.class);
        // Selection is read from the adapter's list rather than the views, so the reopened page
        // needs no layout.
        java.util.List<NativeReportWidgets.MultiSelect> options = ((NativeReportWidgets.MultiSelectAdapter) ticked.getAdapter()).getMultiSelectList();
        assertFalse(options.get(0).isSelected());
        assertTrue(options.get(1).isSelected());
    }
}
