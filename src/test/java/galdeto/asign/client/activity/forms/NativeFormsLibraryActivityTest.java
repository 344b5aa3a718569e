/*
 * Logs a user in on a fresh stub server that has two forms, opens the forms list from the main
 * menu, and checks that both forms get a row. For the form without reports, the count label stays
 * hidden.
 */
package galdeto.asign.client.activity.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import galdeto.asign.client.R;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The forms list from the main menu shows the server's forms. */
@RunWith(RobolectricTestRunner.class)
public class NativeFormsLibraryActivityTest {

    @Test
    public void listsTheServersForms() throws Exception {
        StubServer server = AppHost.start();
        server.addUser("anna", "secret", "Anna Berg");
        FormsTestSupport.inspectionForm(server);
        // An empty question list, and no report is ever made for this form.
        server.addForm("Incident", "An incident", new com.google.gson.JsonArray());

        Activity list = FormsTestSupport.openFormsList(AppHost.logIn("anna", "secret"));

        assertNotNull(FormsTestSupport.row(list, "Site inspection"));
        View incident = FormsTestSupport.row(list, "Incident");
        assertNotNull(incident);
        // With no reports for the form, its count text is GONE rather than showing a zero.
        assertEquals(View.GONE, ((TextView) incident.findViewById(R.id.reportItemCountText)).getVisibility());
    }
}
