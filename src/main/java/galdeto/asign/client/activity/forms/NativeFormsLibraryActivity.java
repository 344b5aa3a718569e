/*
 * Shows the signed-in user's assessment forms and, when the collaborative feature is enabled,
 * their collaborative reports, each in its own RecyclerView list. onCreate starts a chain:
 * updateFromServer fetches the forms list, stores or refreshes each form locally and counts its
 * local reports. It then calls requestCollabReports, which reconciles stored collaborative models
 * with the server list before filling the second list. If a request fails, both lists fall back to
 * locally stored models. Tapping a row opens a report screen, and the result handler reloads the
 * lists. One progress dialog, guarded by a boolean, spans the whole chain, and a local broadcast
 * received while the activity is resumed triggers a fresh collaborative fetch.
 */
package galdeto.asign.client.activity.forms;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.AsignUserDetails;
import galdeto.asign.client.R;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.FormModel;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservationDao;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.HelpBubbleOverlayDialog;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NativeFormsLibraryActivity extends AppCompatActivity {

    /**
     * Request codes checked in onActivityResult. OPEN_REPORTS reloads both lists from local
     * storage only, while RELOAD_COLLAB reloads forms locally but fetches collaborative reports
     * from the server again.
     */
    private static final int OPEN_REPORTS = 1;
    private static final int RELOAD_COLLAB = 2;

    private RecyclerView recyclerView;
    private RecyclerView collabReportsView;
    private FormsAdapter adapter;
    private FormsAdapter collabReportsAdapter;

    /**
     * Tracks whether loginProgressDialog is on screen. Chained requests each call
     * showProgressDialog, so this flag lets them share a single dialog instead of stacking
     * several.
     */
    private boolean isShowingProgressDialog;
    private ProgressDialog loginProgressDialog;

    /**
     * This DAO is used only for counting and fetching local report observations; form models go
     * through formModelDao instead.
     */
    private ReportObservationDao database;

    /**
     * Captured once in onCreate. Every later request, click handler, broadcast and result reload
     * uses this snapshot rather than reading the current user again.
     */
    private Credentials mCredentialsOnCreate;

    /**
     * Holds the user-details subscriptions made in requestCollabReports; onDestroy disposes them
     * so their callbacks do not run against a destroyed activity.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final String kTagAssessmentForms = "assessment_forms";
    private static final String kTagCollabReports = "reports";
    /**
     * Being static final, this is evaluated once when the class is initialised and then stays
     * fixed. When it is false, collabReportsView and collabReportsAdapter are never assigned,
     * which is why the collaborative methods check it before touching them.
     */
    private static final boolean hasCollabFeature = AsignManager.instance().canFindFeature("COLLABORATIVE_REPORTS");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_forms_library);

        // Read before the check below, so an activity opened without stored login details still
        // has a non-null credentials object to test.
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();
        database = AppDatabaseRoom.getInstance().reportObservationDao();

        recyclerView = findViewById(R.id.formsRecyclerView);

        // finish() does not end onCreate, so the return is needed to skip the list setup and the
        // network request for a user without username and password.
        if (!mCredentialsOnCreate.hasUsernameAndPassword()) {
            GlobalToaster.makeErrorToast(getString(R.string.login_to_access_feature), Gravity.BOTTOM);
            this.finish();

            return;
        }

        // The same decoration instance is also added to the collaborative list further down.
        DividerItemDecoration itemDecor = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecor);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // init list
        adapter = new FormsAdapter(false);
        // Opens the report selection screen for a regular form, passing only its id. The
        // OPEN_REPORTS result later reloads both lists from the local database.
        adapter.setItemClickListener(container -> {
            Intent intent = new Intent(this, NativeFormsReportSelectActivity.class);
            intent.putExtra("form_id", container.id);
            startActivityForResult(intent, OPEN_REPORTS);
        });

        // With the feature off, the whole collaborative container is hidden and its views and
        // adapter stay null.
        if (hasCollabFeature) {
            collabReportsView = findViewById(R.id.collabReportsRecyclerView);
            collabReportsView.addItemDecoration(itemDecor);
            RecyclerView.LayoutManager collabReportsLayoutManager = new LinearLayoutManager(this);
            collabReportsView.setLayoutManager(collabReportsLayoutManager);
            collabReportsAdapter = new FormsAdapter(true);
            collabReportsAdapter.setItemClickListener(onClickCollabReport);

        } else {
            ConstraintLayout constraintLayout = findViewById(R.id.collabContainer);
            constraintLayout.setVisibility(View.GONE);
        }

        // The progress dialog shown here is dismissed by requestCollabReports when the feature is
        // on, or directly by updateFromServer otherwise.
        updateFromServer(mCredentialsOnCreate);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "new_collaborative_report".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("new_collaborative_report"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops pending user-details callbacks. Dismissing the dialog then avoids
        // leaving a shown dialog attached to a finishing activity.
        compositeDisposable.dispose();
        hideProgressDialog();
        super.onDestroy();
    }

    // Handling the received Intents for the "new_collaborative_report" event
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "new_collaborative_report" is acted on. The feature is checked again because
            // this receiver is registered whether or not the collaborative list exists.
            final String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "new_collaborative_report":
                        if (hasCollabFeature)
                            requestCollabReports(mCredentialsOnCreate);
                        break;
                }
            }
        }
    };

    /**
     * Creates the dialog lazily on first use. While the flag is set, further calls do nothing, so
     * nested requests keep the one non-cancelable dialog rather than opening another.
     */
    private void showProgressDialog() {
        if (loginProgressDialog == null)
            loginProgressDialog = new ProgressDialog(this);

        if (!isShowingProgressDialog) {
            loginProgressDialog.setMessage(getString(R.string.contacting_server));
            loginProgressDialog.setIndeterminate(true);
            loginProgressDialog.setCancelable(false);
            loginProgressDialog.show();

            isShowingProgressDialog = true;
        }
    }

    /**
     * The flag is cleared even when no dialog exists, so the next showProgressDialog always
     * displays again.
     */
    private void hideProgressDialog() {
        if (isShowingProgressDialog && loginProgressDialog != null)
            loginProgressDialog.dismiss();

        isShowingProgressDialog = false;
    }

    /**
     * Fetches the forms list and, on a valid response, inserts each new form or refreshes its
     * stored metadata, then builds rows with local report counts. On an invalid response it shows
     * stored forms instead. In both cases it continues to the collaborative request or ends the
     * progress dialog.
     */
    private void updateFromServer(@NonNull Credentials mCredentials) {
        showProgressDialog();

        AsignAPIManager.getInstance().getAssessmentsList(mCredentials, (validCredentials, responseBody, responseCode) -> {
            // The whole response handling is posted to the UI thread, because it touches the
            // adapter and the views.
            runOnUiThread(() -> {
                if (validCredentials) {
                    final ArrayList<FormContainer> formIDs = new ArrayList<>();
                    // extractAssessments returns null for an unparseable body. The loop condition
                    // then turns that into an empty list, not into the stored-model fallback,
                    // which only runs when the credentials were invalid.
                    JSONArray jsonArray = extractAssessments(responseBody, kTagAssessmentForms);

                    int i;
                    for (i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        try {
                            JSONObject form = jsonArray.getJSONObject(i);
                            // A missing id, name or description throws JSONException, which skips
                            // only this form; the other forms are still listed.
                            String formID = form.getString("id");
                            String name = form.getString("name");
                            String description = form.getString("description");

                            FormModel formModel = new FormModel();
                            formModel.setUserName(mCredentials.getUsername());
                            formModel.setupFromNewJSONV2(form);
                            formModel.serverURI = mCredentials.getHost();

                            // Looks up the local copy by form id, host and username, so the same
                            // form id from another server or user is a separate row.
                            FormModel storedFormModel = AppDatabaseRoom.getInstance().formModelDao().getStoredFormModel(Integer.parseInt(formID),
                                    mCredentials.getHost(), mCredentials.getUsername());

                            if (storedFormModel == null) {
                                // If it doesn't, then add form to database
                                formModel.save();
                            } else {
                                // It does, so update and add the metadata to database
                                if (!formModel.metadata.equals(storedFormModel.metadata)) {
                                    // The stored model is rewritten only when the server metadata
                                    // differs. Its answerData is cleared together with the
                                    // metadata swap; identical metadata leaves the stored answers
                                    // untouched.
                                    storedFormModel.answerData = null; // Clearing the answers field
                                    storedFormModel.metadata = formModel.metadata;
                                    storedFormModel.save();
                                }
                            }

                            // Number of local reports for this form. The adapter turns it into the
                            // row's "N reports" text and hides the text when it is zero.
                            int countBlobs = database.fetchReportsWithFormID(mCredentials, formID,
                                    false, true).size();

                            formIDs.add(new FormContainer(
                                    formID, name, description, countBlobs));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter's list is replaced wholesale, and a full notifyDataSetChanged
                    // follows.
                    adapter.setFormsList(formIDs);
                    // Already on the UI thread here, so runOnUiThread runs this block immediately
                    // rather than queueing it.
                    runOnUiThread(() -> {
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    });

                } else {
                    // If the request failed, load saved models
                    loadAndDisplayStoredFormModels(mCredentials);
                }

                // With the feature on, the dialog is left showing, because requestCollabReports
                // takes it over and dismisses it after its own response.
                if (hasCollabFeature)
                    requestCollabReports(mCredentials);
                else
                    hideProgressDialog();
            });
        });
    }


    /**
     * Runs on the main thread from requestCollabReports. A first pass deletes this user's stored
     * collaborative models whose id no longer appears in the server list. A second pass builds or
     * updates a model for each server report, with submitted and server-updated flags, then fills
     * the collaborative list.
     */
    private void setupNewCollabReports(String responseBody, Credentials credentials, AsignUserDetails currentUsersDetails) {
        // Create new list to hold the reports
        final ArrayList<FormContainer> formIDs = new ArrayList<>();

        // Get the collaborative reports from the JSON
        JSONArray jsonArray = extractAssessments(responseBody, kTagCollabReports);
        // An unparseable body falls back to the stored collaborative models. Nothing is deleted in
        // that case, because the cleanup pass below never runs.
        if (jsonArray == null) {
            loadAndDisplayStoredCollaborativeFormModels(credentials);
            return;
        }

        // foundV2 is reused: first as a server report id in the cleanup loop, then as the current
        // user's last edit timestamp for each report.
        String foundV2;
        String collabID;
        String foundName;
        String foundFormID;
        boolean submittedAnswers;
        int collaborationSize;
        // Reset after each stored model so that one model's match does not carry over to the next.
        boolean alreadyReported = false;


        // Example: stored collaborative ids "9" and "12" against server ids "12" and "15". The
        // model with "12" is kept and the model with "9" is removed; "15" is added by the second
        // pass.
        for(FormModel formModel : AppDatabaseRoom.getInstance().formModelDao().getFormModels(credentials.getHost())) {
            // Get all stored collaborative reports of the current user
            if (formModel.collaborative && formModel.getUserName().equals(credentials.getUsername())) {
                // Loop over returned server reports and clear stored report models that are no longer on the server
                for(int i1 = 0; i1 < jsonArray.length(); i1++) {
                    // An entry whose id cannot be read is skipped. If it was the only match, the
                    // stored model is treated as gone from the server.
                    try {
                        JSONObject report = jsonArray.getJSONObject(i1);
                        foundV2 = report.getString("id");
                        if (formModel.getCollaborativeId().equals(foundV2)) {
                            alreadyReported = true;
                            break;
                        }
                    } catch (JSONException ignored) {
                    }
                }

                if (!alreadyReported) {
                    formModel.remove();
                }

                alreadyReported = false;
            }
        }

        // Any exception inside one report, including a missing meta key or a missing local
        // original form, skips only that report because the catch below handles Exception.
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                // Pull out the JSONObject for each report
                JSONObject report = jsonArray.getJSONObject(i);
                // Extract report ID
                collabID = report.getString("id");
                // Get form ID and report name
                foundFormID = report.getString("assessment_form_id");
                foundName = report.getJSONObject("meta").getJSONObject("Collaborative").getString("name");

                // optJSONObject gives null when "LastEdited" is absent, which leaves the report
                // marked as not submitted by this user.
                JSONObject editHistory = report.getJSONObject("meta").getJSONObject("Collaborative").optJSONObject("LastEdited");

                submittedAnswers = false; // Answers submitted
                foundV2 = null;

                if (editHistory != null) {
                    Iterator<String> collaboratorIDs = editHistory.keys();

                    while (collaboratorIDs.hasNext()) {
                        JSONObject historyDetails = editHistory.getJSONObject(collaboratorIDs.next());

                        String asignUserID = historyDetails.getString("asign_user_id");

                        // Every collaborator entry is checked. If the current user appears more
                        // than once, the entry visited last supplies the timestamp.
                        if (currentUsersDetails.getUserId().equals(asignUserID)) {
                            foundV2 = historyDetails.getString("timestamp"); // Time of last upload
                            submittedAnswers = true;
                        }
                    }
                }

                // Set when the server's record of this user's last edit is later than the upload
                // time of one of their uploaded local copies of the report.
                boolean updatedAtServer = false;

                // The size of this list is passed as the row's report count.
                List<ReportObservation> formDataList = database.fetchReportsWithCollaborativeID(credentials, collabID, true);
                collaborationSize = formDataList.size();
                String timestamp;
                for (ReportObservation data: formDataList) {
                    // The comparison is made only for uploaded local reports, and only when the
                    // server holds an edit timestamp for this user. Example: a server time one
                    // minute after a local upload time sets updatedAtServer to true.
                    if (foundV2 != null && data.isUploaded()) {
                        timestamp = data.getReportUploadTime();
                        // Both times must match "yyyy-MM-dd HH:mm:ss". A parse failure is only
                        // printed and leaves the flag as it was.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        try {
                            Date serverV2 = formatter.parse(foundV2);
                            Date deviceV2 = formatter.parse(timestamp);

                            // The server copy was edited after the local report was uploaded
                            if (serverV2.getTime() > deviceV2.getTime())
                                updatedAtServer = true;

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Check if the report already exist
                FormModel storedFormModel = AppDatabaseRoom.getInstance().formModelDao().getStoredFormModelCollaborative(Integer.parseInt(foundFormID),
                        credentials.getHost(), credentials.getUsername(), Integer.parseInt(collabID));

                // Get the original form the report was based on
                FormModel originalForm = AppDatabaseRoom.getInstance().formModelDao().getStoredFormModel(Integer.parseInt(foundFormID),
                        credentials.getHost(), credentials.getUsername());

                // Convert report JSON to model
                FormModel newFormModel = new FormModel();
                // Metadata is copied from the locally stored original form. If that form is not
                // stored, this line throws and the report is skipped by the outer catch.
                newFormModel.setMetadata(originalForm.metadata); // Create metadata the same as form
                newFormModel.setCollaborative(true);
                newFormModel.setCollaborativeId(collabID);
                newFormModel.setFormID(foundFormID);
                newFormModel.setName(foundName);
                newFormModel.setFormDescription("");
                newFormModel.setUserName(credentials.getUsername());
                newFormModel.submittedAnswers = submittedAnswers;
                newFormModel.updatedAtServer = updatedAtServer;
                newFormModel.serverURI = credentials.getHost();

                if (storedFormModel == null) {
                    // If it doesn't, then add report to database
                    newFormModel.save();
                } else {
                    // It does, check the meta-data
                    if (!newFormModel.metadata.equals(storedFormModel.metadata))  {
                        // An existing stored report has only its metadata and submittedAnswers
                        // refreshed. Its other stored fields are kept.
                        storedFormModel.metadata = newFormModel.metadata;
                        storedFormModel.save();
                    }
                    // submittedAnswers is only ever raised from false to true on the stored row;
                    // it is never cleared here.
                    if (newFormModel.submittedAnswers && !storedFormModel.submittedAnswers) {
                        storedFormModel.submittedAnswers = true;
                        storedFormModel.save();
                    }
                }

                // The row uses the freshly computed flags, not the values on the stored model.
                formIDs.add(new FormContainer(
                        foundFormID, collabID, foundName, "", collaborationSize, submittedAnswers, updatedAtServer));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        collabReportsAdapter.setFormsList(formIDs);
        runOnUiThread(() -> {
            collabReportsView.setAdapter(collabReportsAdapter);
            collabReportsAdapter.notifyDataSetChanged();
            // Hides the dialog again after display. This is harmless because hideProgressDialog
            // tolerates an already hidden dialog.
            hideProgressDialog();
        });
    }

    /**
     * Requests the collaborative report list, then takes one emission of the current user's
     * details on the main thread. The details are needed to recognise the user's own entries in
     * each report's edit history.
     */
    private void requestCollabReports(Credentials credentials) {
        if (!hasCollabFeature) {
            Timber.w("Tried to call loadAndDisplayStoredCollaborativeFormModels(). Must enable FEATURE_COLLABORATIVE_REPORTS first");
            return;
        }

        showProgressDialog();

        // The subscription is added to compositeDisposable so that onDestroy can cancel it.
        AsignAPIManager.getInstance().getCollaborativeReportsList(credentials,
                (validCredentials, responseBody, responseCode) -> compositeDisposable.add(
                AsignManager.instance().currentUser.rxUserDetails()
                        .take(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(currentUsersDetails -> {
                            // Dismissed before processing, so a stored-model fallback or a
                            // processing error still ends the dialog.
                            hideProgressDialog();

                            if (validCredentials)
                                setupNewCollabReports(responseBody, credentials, currentUsersDetails);
                            else {
                                // The request failed, so load locally stored CollaborativeForms
                                loadAndDisplayStoredCollaborativeFormModels(credentials);
                            }
                        })
        ));
    }


    /**
     * Offline path for regular forms: lists every stored non-collaborative form for the
     * credentials' host and username, with its local report count.
     */
    private void loadAndDisplayStoredFormModels(Credentials credentials){
        final ArrayList<FormContainer> unCompletedForms = new ArrayList<>();

        for(FormModel formModel: AppDatabaseRoom.getInstance().formModelDao().getFormModels(credentials.getHost())){
            // Loading forms off the local storage
            final String formID = formModel.getFormID();
            final String formName = formModel.name;
            final String formDescription = formModel.formDescription;

            // Collaborative models share the same table and are excluded here; they are shown by
            // the other loader.
            if (credentials.getHost().equals(formModel.serverURI) &&
                    !formModel.collaborative &&
                    formModel.getUserName().equals(credentials.getUsername())) {
                int countBlobs = database.fetchReportsWithFormID(credentials, formID,
                        false, true).size();

                unCompletedForms.add(new FormContainer(
                        formID, formName, formDescription, countBlobs));
            }
        }

        adapter.setFormsList(unCompletedForms);
        runOnUiThread(() -> {
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        });
    }


    /**
     * Offline path for collaborative reports. Each row reuses the submitted and server-updated
     * flags saved on the stored model during the last successful sync.
     */
    private void loadAndDisplayStoredCollaborativeFormModels(Credentials credentials) {
        if (!hasCollabFeature) {
            Timber.w("Tried to call loadAndDisplayStoredCollaborativeFormModels(). Must enable FEATURE_COLLABORATIVE_REPORTS first");
            return;
        }

        final ArrayList<FormContainer> uncompletedReports = new ArrayList<>();

        for(FormModel formModel: AppDatabaseRoom.getInstance().formModelDao().getFormModels(credentials.getHost())) {
            // Loading forms off the local storage
            if (credentials.getHost().equals(formModel.serverURI) && formModel.collaborative &&
                    formModel.getUserName().equals(credentials.getUsername())) {

                final String formID = formModel.getFormID();
                final String reportID = formModel.getCollaborativeId();
                final String formName = formModel.name;
                final String formDescription = formModel.formDescription;

                // Counts the local reports saved under this collaborative id, matching the count
                // computed on the online path.
                int countBlobs = database.fetchReportsWithCollaborativeID(credentials, reportID, true).size();

                uncompletedReports.add(new FormContainer(
                        formID, reportID, formName, formDescription, countBlobs,
                        formModel.submittedAnswers, formModel.updatedAtServer));
            }
        }

        // Set the adapter
        collabReportsAdapter.setFormsList(uncompletedReports);
        runOnUiThread(() -> {
            collabReportsView.setAdapter(collabReportsAdapter);
            collabReportsAdapter.notifyDataSetChanged();
        });
    }


    /**
     * On tap, fetches the report's server record and gathers the answers this user previously
     * gave, keyed by field. It then chooses the editor: for a report the user already submitted, a
     * dialog offers online or device editing; otherwise it opens the device editor, resuming an
     * unuploaded local copy if one exists.
     */
    private OnFormItemClickListener onClickCollabReport = container -> {
        showProgressDialog();
        AsignAPIManager.getInstance().requestCollabReportAnswers(
                mCredentialsOnCreate,
                container.collabId,
                (success, response, code) -> runOnUiThread(() -> {
                try {
                    // Hidden first, so the dialog goes away even if parsing then fails.
                    hideProgressDialog();
                    JSONObject rootJson = new JSONObject(response);
                    JSONObject jsonObservation = rootJson.getJSONObject("observation");
                    JSONObject asignData = jsonObservation.getJSONObject("meta").getJSONObject("Collaborative");

                    // 1. Grab all previous submitted answers
                    JSONObject jsonAnswers = null;
                    // The "Answers" section may be missing or null
                    boolean containsAnswers = asignData.has("Answers") && !asignData.isNull("Answers");

                    if (containsAnswers)
                        jsonAnswers = asignData.getJSONObject("Answers");

                    // Maps each field to this user's submitted value. Example: Answers
                    // {"f1":{"s1":{"asign_user_username":"u","value":"x"}}} with current username
                    // "u" gives {"f1":"x"}. A later submission by the same user for the same field
                    // overwrites the earlier one.
                    JSONObject serverAnswers = new JSONObject();
                    if (jsonAnswers != null) {
                        // Loop through all the fields with answers
                        Iterator<String> fields = jsonAnswers.keys();
                        while (fields.hasNext()) {
                            String field = fields.next();

                            // Check if there is any data
                            Iterator<String> submits = jsonAnswers.getJSONObject(field).keys();
                            while (submits.hasNext()) {
                                String submitKey = submits.next();
                                JSONObject submittedById = jsonAnswers.getJSONObject(field).getJSONObject(submitKey);

                                // Only show the users previous answers
                                String submitUser = submittedById.getString("asign_user_username");
                                if (submitUser.equals(mCredentialsOnCreate.getUsername())) {
                                    // Null values are skipped, so that field is simply absent from
                                    // the prefill.
                                    if (!submittedById.isNull("value"))
                                        serverAnswers.put(field, submittedById.getString("value"));
                                }
                            }
                        }
                    }

                    List<ReportObservation> formDataList = database.fetchReportsWithCollaborativeID(mCredentialsOnCreate,
                            container.collabId, true);

                    Intent intent = new Intent(NativeFormsLibraryActivity.this, NativeReportsActivity.class);
                    intent.putExtra("formId", container.id); // We want to open this form
                    intent.putExtra("formEditMode", true); // This report already exist
                    intent.putExtra("collabId", container.collabId); // This report already exist
                    intent.putExtra("collaborative", true); // This is a collaborative report

                    // server_answers and allow_resend are added only when at least one previous
                    // answer was found.
                    if (serverAnswers.length() > 0 && !serverAnswers.toString().equals("{}")) {
                        intent.putExtra("server_answers", serverAnswers.toString()); // give updated report as answers to populate the form with
                        intent.putExtra("allow_resend", true);
                    }

                    // alreadySubmitted comes from the row, which was built from the user's entry
                    // in "LastEdited" or from the stored flag on the offline path.
                    if (container.alreadySubmitted) {
                        // The current user has previously submitted to this collaborative report (from device or online)
                            new AlertDialog.Builder(NativeFormsLibraryActivity.this)
                                    .setTitle(getString(R.string.title_select_device_or_online))
                                    .setMessage(getString(R.string.message_select_device_or_online))
                                    .setPositiveButton(getString(R.string.online).toUpperCase(),
                                            (dialog, which) -> {
                                                Intent i = new Intent(NativeFormsLibraryActivity.this, OnlineReportEditActivity.class);
                                                i.putExtra("IS_COLLAB", true);
                                                i.putExtra("REPORT_ID", container.collabId);
                                                startActivityForResult(i, RELOAD_COLLAB);
                                            })
                                    .setNegativeButton(getString(R.string.device).toUpperCase(),
                                            (dialog, which) -> startActivityForResult(intent, RELOAD_COLLAB))
                                    .show();

                    // User has not previously submitted to this collaborative report (from device or online)
                    } else {
                        // If there is a locally stored report we will continue editing it if not yet uploaded
                        if (!formDataList.isEmpty()) {
                            // Resumes the first local copy that is not yet uploaded by passing its
                            // hash. When every copy is already uploaded, the editor opens without
                            // a hash.
                            boolean noBlobsToContinue = true;
                            for (ReportObservation data : formDataList) {
                                if (!data.isUploaded()) {
                                    noBlobsToContinue = false;  // Yes, an old report exist to continue
                                    intent.putExtra("formHash", data.getDataHash());
                                    startActivityForResult(intent, RELOAD_COLLAB);
                                    break;
                                }
                            }

                            if (noBlobsToContinue)
                                startActivityForResult(intent, RELOAD_COLLAB);

                        } else {
                            // User has no offline reports for this collaboration, open new one
                            startActivityForResult(intent, RELOAD_COLLAB);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached for any missing key in the response, including a non-JSON body from
                    // a failed request.
                    GlobalToaster.makeErrorToast(getString(R.string.failed_process_form_please_report), Gravity.BOTTOM);
                }
        }));
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are ignored; the lists reload after every return from these screens.
        if (requestCode == OPEN_REPORTS) {
            // returning from the FormsReportSelect activity
            loadAndDisplayStoredFormModels(mCredentialsOnCreate);
            // When the feature is off, this call only logs a warning and returns.
            loadAndDisplayStoredCollaborativeFormModels(mCredentialsOnCreate);
        } else if (requestCode == RELOAD_COLLAB) {
            loadAndDisplayStoredFormModels(mCredentialsOnCreate);
            requestCollabReports(mCredentialsOnCreate);
        }
    }

    /**
     * Extracts the JSON array stored under the given tag
     * @param data JSON response
     * @param tag key of the array
     * @return jsonarray of assessments, or null if it could not be parsed
     */
    private JSONArray extractAssessments(String data, String tag) {
        JSONArray listOfAssessments = null;
        try {
            // A body that is not a JSON object, or one without an array under the tag, throws
            // JSONException, which is printed and gives null.
            JSONObject dataJSON = new JSONObject(data);
            listOfAssessments = dataJSON.getJSONArray(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listOfAssessments;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_native_forms, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.item_info) {
            // Show the help overlay
            final HelpBubbleOverlayDialog helpOverlay = HelpBubbleOverlayDialog.getInstance(this);
            // A single help bubble with the forms help text, paired with a null anchor view.
            helpOverlay.setupProgram(new String[]{getString(R.string.native_forms_help)},
                    new View[]{null}, this);
            helpOverlay.presentHelpBubblesOnActivity(this);

            // The item has been handled
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row model shared by both lists. The seven-argument constructor builds collaborative rows;
     * the four-argument one builds form rows and leaves collabId null and both flags false.
     */
    class FormContainer {
        String id;
        String collabId;
        String name;
        String description;
        /**
         * Number of local reports. Only form rows display it.
         */
        int openReports;
        /**
         * Drives the uploaded icon in collaborative rows and the choice between the online and
         * device editors on tap.
         */
        boolean alreadySubmitted;
        boolean updatedOnline;

        FormContainer(String id, String collabId, String name, String description, int openReports, boolean alreadySubmitted, boolean updatedOnline) {
            this.id = id;
            this.collabId = collabId;
            this.name = name;
            this.description = description;
            this.openReports = openReports;
            this.alreadySubmitted = alreadySubmitted;
            this.updatedOnline = updatedOnline;
        }

        FormContainer(String id, String name, String description, int openReports) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.openReports = openReports;
        }
    }

    /**
     * Binds FormContainer rows. isCollaborative switches between showing the uploaded icon and
     * showing the report count. formsList must be set before the adapter is attached, since
     * getItemCount reads it directly; every setAdapter call in this activity comes after
     * setFormsList.
     */
    private class FormsAdapter extends RecyclerView.Adapter<FormsAdapter.FormItemViewHolder> {
        private List<FormContainer> formsList;
        private OnFormItemClickListener listener;
        private boolean isCollaborative;

        void setFormsList(List<FormContainer> forms) {
            // Keeps the caller's list reference without copying it. The caller must call
            // notifyDataSetChanged afterwards.
            formsList = forms;
        }

        void setItemClickListener(OnFormItemClickListener listener) {
            this.listener = listener;
        }

        FormsAdapter(boolean isCollaborative) {
            this.isCollaborative = isCollaborative;
        }

        class FormItemViewHolder extends RecyclerView.ViewHolder {
            TextView formNameText;
            TextView reportsCountText;
            ImageView uploadedImg;

            FormItemViewHolder(View v) {
                super(v);

                formNameText = v.findViewById(R.id.reportItemNameText);
                reportsCountText = v.findViewById(R.id.reportItemCountText);
                uploadedImg = v.findViewById(R.id.reportItemUploadedImg);

                // Reads the position at click time. The NO_POSITION check ignores clicks on a row
                // that is being removed or has not been laid out yet.
                v.setOnClickListener((view) -> {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        listener.onClick(formsList.get(getAdapterPosition()));
                });
            }
        }

        @NonNull
        @Override
        public FormItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_item, parent, false);
            return new FormItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull FormItemViewHolder holder, int position) {
            FormContainer form = formsList.get(position);

            holder.formNameText.setText(form.name);
            // Collaborative rows never show a count. The icon is visible only when the user has
            // submitted answers.
            if (isCollaborative) {
                holder.reportsCountText.setVisibility(View.GONE);

                if (form.alreadySubmitted){
                    holder.uploadedImg.setVisibility(View.VISIBLE);
                } else {
                    // User hasn't submitted answers
                    holder.uploadedImg.setVisibility(View.GONE);
                }
            } else {
                holder.uploadedImg.setVisibility(View.GONE);
                holder.reportsCountText.setVisibility(View.VISIBLE);
                // Example: 1 uses the singular string, 3 fills the plural format with 3, and 0
                // hides the text.
                if (form.openReports == 1) {
                    holder.reportsCountText.setText(getString(R.string.one_report_in_library));

                } else if (form.openReports > 0) {
                    holder.reportsCountText.setText(String.format(Locale.getDefault(),
                            getString(R.string.x_reports_in_library_fmt), form.openReports));
                } else {
                    holder.reportsCountText.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return formsList.size();
        }
    }

    /**
     * Callback set on each adapter. It receives the tapped row's FormContainer.
     */
    interface OnFormItemClickListener {
        void onClick(FormContainer form);
    }
}
