package galdeto.asign.client.activity.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import galdeto.asign.client.R;
import galdeto.asign.client.activity.FormsActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import no.galdeto.basicasigns.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The web forms overview and the online editor of a sent report load their pages from the server. */
@RunWith(RobolectricTestRunner.class)
public class WebFormsTest {

    @Test
    public void theOverviewAndTheOnlineEditorLoadTheServersPages() throws Exception {
        StubServer server = AppHost.start();
        // "anna:secret~1" in Base64 holds a '+', which a query must carry escaped
        server.addUser("anna", "secret~1", "Anna Berg");
        StubServer.Form form = FormsTestSupport.inspectionForm(server);
        StubServer.Report report = server.addReport(form, "anna", Collections.singletonMap("q1", "Anna"));
        AppHost.logIn("anna", "secret~1");

        Activity overview = Robolectric.buildActivity(FormsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FormsActivity.class)).setup().get();
        String page = load(overview);
        assertTrue(page, page.contains("<li>Site inspection (1 reports)</li>"));

        // As the reports screen opens it for a sent report
        Intent online = new Intent(RuntimeEnvironment.getApplication(), OnlineReportEditActivity.class)
                .putExtra("REPORT_ID", String.valueOf(report.id));
        Activity editor = Robolectric.buildActivity(OnlineReportEditActivity.class, online).setup().get();
        page = load(editor);
        assertTrue(page, page.contains("name=\"q1\" value=\"Anna\""));
        assertEquals("anna", report.lockedBy);
    }

    /** What the screen's web view loads, fetched as the web view would. */
    private static String load(Activity screen) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.formsWebView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
