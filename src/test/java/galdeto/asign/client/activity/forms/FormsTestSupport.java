/*
 * Builds the fixtures the forms tests share: it registers an eight-question form on the stub
 * server and moves from the main menu to the forms list, then to a form's reports screen, then to
 * the report editor. At each step it takes the intent Robolectric recorded as started and builds
 * the next activity from it. It also flattens a page's view tree so tests can pick inputs by type
 * and position. attachPhoto runs the editor's photo picker end to end and then polls the Room
 * database until the observation is stored. The helpers poll with AppHost.waitFor, so a screen
 * they return has already loaded asynchronously.
 */
package galdeto.asign.client.activity.forms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import galdeto.asign.client.R;

import no.galdeto.basicasigns.activity.MainMenuActivity;

import org.robolectric.Robolectric;

import stubserver.StubServer;

import static no.galdeto.basicasigns.AppHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** A form with a question of each kind the report editor handles, and the way to it from the main menu. */
public final class FormsTestSupport {

    /**
     * Eight questions, one of each kind the editor handles, with a pagebreak as q4. The tests find
     * q1's text field on page 0 and q8's observation button on page 1. The values q2, q5 and q6
     * carry, such as "poor", are what the server receives, not the option names.
     */
    static final String QUESTIONS = "["
            + "{\"id\":\"q1\",\"type\":\"text\",\"name\":\"Who inspected\",\"required\":\"true\"},"
            + "{\"id\":\"q2\",\"type\":\"radio\",\"name\":\"Condition\",\"options\":[{\"name\":\"Good\",\"value\":\"good\"},{\"name\":\"Poor\",\"value\":\"poor\"}]},"
            + "{\"id\":\"q3\",\"type\":\"datetime\",\"name\":\"When\"},"
            + "{\"id\":\"q4\",\"type\":\"pagebreak\",\"name\":\"\"},"
            + "{\"id\":\"q5\",\"type\":\"checkboxes\",\"name\":\"Damage\",\"options\":[{\"name\":\"Roof\",\"value\":\"roof\"},{\"name\":\"Walls\",\"value\":\"walls\"}]},"
            + "{\"id\":\"q6\",\"type\":\"select\",\"name\":\"Area\",\"options\":[{\"name\":\"North\",\"value\":\"n\"},{\"name\":\"South\",\"value\":\"s\"}]},"
            + "{\"id\":\"q7\",\"type\":\"location\",\"name\":\"Where\"},"
            + "{\"id\":\"q8\",\"type\":\"observation\",\"name\":\"Photos\"}]";

    /**
     * Holds only static helpers, so it has no instances.
     */
    private FormsTestSupport() {
    }

    /**
     * Tests look the form up by the name "Site inspection" through row(). The returned Form is the
     * handle they later pass to server.reports to read what was sent.
     */
    public static StubServer.Form inspectionForm(StubServer server) {
        JsonArray questions = JsonParser.parseString(QUESTIONS).getAsJsonArray();
        return server.addForm("Site inspection", "Inspection of a site", questions);
    }

    /** The forms list as the main menu's forms button opens it, once its rows are shown. */
    public static Activity openFormsList(Intent mainMenu) {
        // setup() takes the menu through create, start and resume. The button click then only
        // records an intent, so the next lines pick that intent up and build the forms list from
        // it themselves.
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, mainMenu).setup().get();
        menu.findViewById(no.galdeto.basicasigns.R.id.mainMenu_button_forms).performClick();
        Intent forms = shadowOf(menu).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(NativeFormsLibraryActivity.class, forms).setup().get();
        RecyclerView rows = list.findViewById(R.id.formsRecyclerView);
        // Returns only once the adapter is set and at least one row is laid out, so a row() call
        // right after sees the loaded forms.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return list;
    }

    /** The views of a report page, in order. */
    static java.util.List<View> inputs(android.view.ViewGroup group) {
        // Walks the tree depth first and lists each parent before its children, leaving out the
        // group passed in. For [TextView, RadioGroup[A, B]] the list is TextView, RadioGroup, A,
        // B, so first(views, RadioButton.class, 1) returns B.
        java.util.List<View> views = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            views.add(child);
            if (child instanceof android.view.ViewGroup) views.addAll(inputs((android.view.ViewGroup) child));
        }
        return views;
    }

    /**
     * Returns the first view of the type in list order, or throws AssertionError when none exists.
     */
    public static View first(java.util.List<View> views, Class<?> type) {
        return first(views, type, 0);
    }

    /**
     * Only a view of the right type counts down skip, because && stops before skip-- on a type
     * mismatch.
     */
    static View first(java.util.List<View> views, Class<?> type, int skip) {
        for (View view : views) {
            // Post-decrement compares first, then lowers skip. With skip 1, the first match tests
            // 1 == 0 and fails, leaving skip at 0, and the second match tests 0 == 0 and is
            // returned. With fewer than skip + 1 matches the loop ends and throws.
            if (type.isInstance(view) && skip-- == 0) return view;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Attaches a photo picked from the device's files through the editor's observation button, as the user
     * and the system's picker do, and returns its signature once the editor lists it.
     */
    static String attachPhoto(org.robolectric.android.controller.ActivityController<NativeReportsActivity> controller,
                              java.util.List<View> page) throws Exception {
        NativeReportsActivity editor = controller.get();
        // Granting the gallery permissions to the application up front lets the picker path pass
        // its permission check.
        String[] gallery = galdeto.asign.client.permissions.PermissionsRequestManager.getGalleryPermissionsArray();
        shadowOf(editor.getApplication()).grantPermissions(gallery);
        // Clicks every Button on the page whose text equals the add_observations string, not only
        // the first one.
        for (View view : page) {
            if (view instanceof android.widget.Button && editor.getString(R.string.add_observations).contentEquals(((android.widget.Button) view).getText())) {
                view.performClick();
            }
        }
        // Idling the main looper lets the click's dialog fragment attach before it is looked up by
        // tag. If the fragment is missing, the next line throws NullPointerException.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.DialogFragment picker = (android.app.DialogFragment) editor.getFragmentManager().findFragmentByTag("sending");
        picker.getView().findViewById(R.id.newObsItemDialog_btnAddFromDevice).performClick();
        // Delivers the permission result directly, with each entry 0
        // (PackageManager.PERMISSION_GRANTED). The editor then starts its file chooser, whose
        // intent the next line takes.
        editor.onRequestPermissionsResult(7, gallery, new int[]{0, 0});
        Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;

        // A 64 by 48 bitmap is encoded as a JPEG in memory and registered for this content URI on
        // the shadow resolver. When the editor reads the URI, it gets real image bytes.
        android.net.Uri photo = android.net.Uri.parse("content://com.android.providers.media.documents/document/image%3A31");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(editor.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        // Returns RESULT_OK with the URI as data, matched to the chooser intent, as the system
        // picker would.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));

        // Reads the current collection and the current user's latest credentials once, before
        // polling.
        long collection = galdeto.asign.client.UserPreferences.sharedPrefs().getCurrentCollectionId();
        galdeto.asign.comms.credentials.Credentials creds = galdeto.asign.client.AsignManager.instance().currentUser.getLatestCredsUnsafe();
        java.util.List<galdeto.asign.client.databaseroom.observation.Observation> saved = new java.util.ArrayList<>();
        waitFor(() -> {
            // Clearing on each attempt keeps only the latest fetch, so the wait ends only when the
            // collection holds an observation.
            saved.clear();
            saved.addAll(galdeto.asign.client.databaseroom.AppDatabaseRoom.getInstance().collectionDao()
                    .getCollectionByID(collection).fetchObservations(null, creds));
            return !saved.isEmpty();
        });
        // Back in the editor, it lists the set's observations
        controller.pause().resume();
        // Takes the first saved observation, which is the new photo when the collection had none
        // before. Tests compare it with the signature the server stores as q8's answer.
        return saved.get(0).getSignature();
    }

    /** The first page of the report editor the intent opens, built as the app starts it. */
    public static org.robolectric.android.controller.ActivityController<NativeReportsActivity> openEditor(Intent edit) {
        // The controller is returned rather than the activity so callers such as attachPhoto can
        // drive the editor's lifecycle later.
        return Robolectric.buildActivity(NativeReportsActivity.class, edit).setup();
    }

    /** The editor of a new report of the list's named form, opened through the form's reports screen as the app opens it. */
    public static org.robolectric.android.controller.ActivityController<NativeReportsActivity> newReport(Activity list, String form) {
        // Throws NullPointerException if the list shows no row with that name, because row()
        // returns null.
        row(list, form).performClick();
        Activity select = Robolectric.buildActivity(NativeFormsReportSelectActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // For a form with no reports, the reports screen starts the editor by itself. peek leaves
        // that intent in place, so the next line can still take it with getNextStartedActivity.
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        return openEditor(shadowOf(select).getNextStartedActivity());
    }

    public static java.util.List<View> page(Activity editor, int page) {
        androidx.viewpager.widget.ViewPager pager = editor.findViewById(R.id.viewPager);
        // Asks the pager's adapter for the page view at the zero-based index and flattens it in
        // order.
        return inputs((android.view.ViewGroup) ((NativeReportWidgets.CustomPagerAdapter) pager.getAdapter()).getView(page));
    }

    public static View row(Activity list, String name) {
        RecyclerView rows = list.findViewById(R.id.formsRecyclerView);
        // Scans only the children the RecyclerView has laid out and compares the name text
        // exactly.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.reportItemNameText)).getText().toString().equals(name)) return row;
        }
        // null means no shown row has the name, which tests assert on directly.
        return null;
    }
}
