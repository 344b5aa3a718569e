/*
 * Drives the report editor through its send button and reads the answers the stub server stored.
 * One test fills the text, choice and date questions on page 0 and attaches a photo on page 1,
 * then checks each value on the server. The other sends a form whose only question is a checkbox
 * without options and expects an empty answer.
 */
package galdeto.asign.client.activity.forms;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import galdeto.asign.client.R;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;

/** A report filled in the editor with a text, a choice and a date is sent, and the server holds those answers. */
@RunWith(RobolectricTestRunner.class)
public class NativeReportsActivityTest {

    @Test
    public void aFilledReportIsSentAndTheServerHoldsItsAnswers() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        StubServer.Form form = FormsTestSupport.inspectionForm(server);
        Activity list = FormsTestSupport.openFormsList(AppHost.logIn("anna", "secret"));

        ActivityController<NativeReportsActivity> controller = FormsTestSupport.newReport(list, "Site inspection");
        NativeReportsActivity editor = controller.get();

        List<View> inputs = FormsTestSupport.page(editor, 0);
        ((EditText) FormsTestSupport.first(inputs, EditText.class)).setText("Anna");
        // Skipping one match picks the second radio button, Poor, whose value "poor" is checked
        // below.
        FormsTestSupport.first(inputs, RadioButton.class, 1).performClick();
        FormsTestSupport.first(inputs, NativeReportWidgets.DateTimeButton.class).performClick();
        // Idling lets the date button's DatePickerDialog show before getLatestDialog reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May, and the stored answer is expected
        // with month 05.
        date.updateDate(2026, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // A photo attached from the device's files on the second page
        String signature = FormsTestSupport.attachPhoto(controller, FormsTestSupport.page(editor, 1));

        editor.findViewById(R.id.buttonSend).performClick();
        // Send closes the editor at once while the upload runs in the background, hence the wait
        // on the server.
        assertTrue(editor.isFinishing());
        waitFor(() -> !server.reports(form).isEmpty());
        JsonObject answers = server.reports(form).get(0).answers;
        assertEquals("Anna", answers.getAsJsonObject("q1").get("value").getAsString());
        assertEquals("poor", answers.getAsJsonObject("q2").get("value").getAsString());
        assertEquals(signature, answers.getAsJsonObject("q8").get("value").getAsString());
        // Only the date part is fixed, because the time that follows the space comes from the
        // picker's current time. The message prints all answers if this fails.
        assertTrue(answers.toString(), answers.getAsJsonObject("q3").get("value").getAsString().startsWith("2026-05-17 "));
    }

    @Test
    public void aReportWithASingleCheckboxWithoutOptionsIsSent() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        StubServer.Form form = server.addForm("Gate check", "Gates", JsonParser.parseString(
                "[{\"id\":\"c1\",\"type\":\"checkbox\",\"name\":\"Gate shut\",\"options\":[]}]").getAsJsonArray());
        Activity list = FormsTestSupport.openFormsList(AppHost.logIn("anna", "secret"));

        NativeReportsActivity editor = FormsTestSupport.newReport(list, "Gate check").get();
        editor.findViewById(R.id.buttonSend).performClick();
        assertTrue(editor.isFinishing());
        waitFor(() -> !server.reports(form).isEmpty());
        // An untouched checkbox without options is sent as an empty string.
        assertEquals("", server.reports(form).get(0).answers.getAsJsonObject("c1").get("value").getAsString());
    }
}
