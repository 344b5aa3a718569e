/*
 * Shows one native form report in a view pager, for filling in, viewing or resending. onCreate
 * reads the intent extras to pick view, edit or resend mode and loads the stored form model from
 * the Room database. For collaborative reports that model is keyed by the collaborative ID. It may
 * merge server answers into the answer JSON, then passes layout to ReportEditor, which calls back
 * here for the location and observation field buttons. Save, Send and Discard all go through
 * saveReportState, which keeps the entity the editor returns. In resend mode, collaborative
 * reports are locked on the server at creation and unlocked when the user leaves through Send,
 * Discard or Back.
 */
package galdeto.asign.client.activity.forms;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BaseActivity;
import galdeto.asign.client.activity.collections.NewObservationItemFragment;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.FormModel;
import galdeto.asign.client.databaseroom.collection.Collection;
import galdeto.asign.client.databaseroom.collection.CollectionDao;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservationDao;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.flowtask.PhotoSaveTask;
import galdeto.asign.client.flowtask.VideoSaveTask;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.media.MediaHelper;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.client.util.VideoClipMetaData;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/*
    This Activity manages the display / editing of a native form report.
    Page layout and saving are handled by ReportEditor, the pager widgets live in NativeReportWidgets.
 */

public class NativeReportsActivity extends BaseActivity implements ReportEditor.ReportEditorDelegate {
    /**
     * Intent extra keys read in onCreate. COLLAB_ID arrives as a string and is parsed as an int.
     * USE_LOCAL_ANSWERS is only read for collaborative reports that allow resending.
     */
    public static final String SERVER_ANSWERS = "server_answers";
    public static final String FORM_ID = "formId";
    public static final String FORM_EDIT_MODE = "formEditMode";
    public static final String REPORT_HASH = "formHash";
    public static final String COLLABORATIVE = "collaborative";
    public static final String COLLAB_ID = "collabId";
    public static final String ALLOW_RESEND = "allow_resend";
    public static final String USE_LOCAL_ANSWERS = "use_local_answers";

    /**
     * Stored report row. It is loaded by data hash when the REPORT_HASH extra is given; otherwise
     * it stays null until saveReportState replaces it with the entity the editor returns.
     */
    ReportObservation formReportEntity;
    /**
     * Initialised when the activity object is constructed, before onCreate runs.
     */
    private ReportObservationDao reportDao = AppDatabaseRoom.getInstance().reportObservationDao();
    /**
     * Only true in edit mode are the Save, Discard and Send buttons shown, and only then does Back
     * check for unsaved changes.
     */
    private boolean editMode;
    private boolean isCollaborative;
    /**
     * When true, Save is hidden, collaborative reports are locked on open, and every exit path
     * sends an unlock request.
     */
    private boolean allowResend;
    /**
     * Stays false for non-collaborative reports, because it is only read inside the collaborative
     * branch of onCreate.
     */
    private boolean useLocalAnswers;

    /**
     * Only assigned for collaborative reports. It is turned back into a string for the lock and
     * unlock requests.
     */
    private int collaborativeId;

    private NativeReportWidgets.CustomPagerAdapter pagerAdapter;

    private LinearLayout selectingObservationView;

    /**
     * Either the stored form model itself, or, when a stored report is edited, a new FormModel
     * carrying the stored form's ID, name and description plus the report's own metadata and
     * answer JSON.
     */
    private FormModel formModel;
    /**
     * Set from user preferences each time the observation button creates a new collection. It is
     * read by loadObservationData and by the photo and video save tasks.
     */
    private long currentObservationSetID;

    /**
     * Captured once in onCreate and used for every database lookup, collection creation and lock
     * request, so credential changes made later are not seen here.
     */
    private Credentials mCredentialsOnCreate;

    private Button discardButton;
    private Button saveButton;
    private Button sendButton;

    private MediaHelper mediaHelper;

    private ViewPager pager;

    /**
     * JSON text from the SERVER_ANSWERS extra. syncAnswersFromServerAnswers parses it on each
     * call.
     */
    private String serverAnswers;

    private TextView pageTextView;

    private NewObservationItemFragment newObservationItemFragment;

    /**
     * The location button still waiting for a fix. smartLocationUpdate fills it once and then
     * clears this reference, so later updates leave the text alone.
     */
    private Button currentLocationSelectionButton;

    private SmartLocation locationClient;

    /**
     * Builds the pages and saves answers. Its pageScrollers list is also read when the observation
     * list is refreshed.
     */
    private ReportEditor editor;

    /**
     * Without extras, only an error is logged. formModel then stays null, no form is laid out and
     * no title is set. Edit mode splits three ways: a fresh report from the form model, a stored
     * report found by hash, or either of these reloaded for resending. View mode hides all three
     * buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_forms);

        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        saveButton = this.findViewById(R.id.buttonSave);
        discardButton = this.findViewById(R.id.buttonDiscard);
        sendButton = this.findViewById(R.id.buttonSend);
        pager = this.findViewById(R.id.viewPager);
        pageTextView = this.findViewById(R.id.reportPageText);

        this.usesSmartLocation = true;
        locationClient = SmartLocation.getInstance();

        editor = new ReportEditor();

        if (getIntent().getExtras() == null) {
            Timber.e("Started Report Edit Activity without passing in necessary extras! No good.");
        } else {
            Bundle extras = getIntent().getExtras();
            editMode = extras.getBoolean(FORM_EDIT_MODE);
            serverAnswers = extras.getString(SERVER_ANSWERS);
            String reportHash = extras.getString(REPORT_HASH);
            String formId = extras.getString(FORM_ID);
            isCollaborative = extras.getBoolean(COLLABORATIVE,false);
            allowResend = extras.getBoolean(ALLOW_RESEND,false);

            FormModel forminuse;
            if (isCollaborative) {
                // Integer.parseInt throws NumberFormatException when COLLAB_ID or FORM_ID is
                // missing or not numeric.
                collaborativeId = Integer.parseInt(extras.getString(COLLAB_ID));
                forminuse = AppDatabaseRoom.getInstance().formModelDao().getStoredFormModelCollaborative(Integer.parseInt(formId), mCredentialsOnCreate.getHost(), mCredentialsOnCreate.getUsername(),collaborativeId);
                // The lock request is asynchronous, so the form is laid out before the server
                // replies.
                if (allowResend) {
                    lockReport("" + collaborativeId);
                    useLocalAnswers = extras.getBoolean(USE_LOCAL_ANSWERS);
                }

            }else{
                forminuse = AppDatabaseRoom.getInstance().formModelDao().getStoredFormModel(Integer.parseInt(formId), mCredentialsOnCreate.getHost(), mCredentialsOnCreate.getUsername());
            }

            mediaHelper = new MediaHelper(getApplicationContext());
            pagerAdapter = new NativeReportWidgets.CustomPagerAdapter();
            pager.setAdapter(pagerAdapter);
            // The label receives the one-based page number and the adapter's count. For example,
            // selecting index 2 of a five-page adapter passes 3 and 5.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                public void onPageSelected(int position) {
                    pageTextView.setText(getString(R.string.report_page_count, (position + 1), pagerAdapter.getCount()));
                }
            });

            // Resending hides Save, leaving only Send and Discard.
            if (allowResend) {
                this.saveButton.setVisibility(View.GONE);
            }
            saveButton.setOnClickListener(view -> this.pressSave());
            discardButton.setOnClickListener(view -> this.pressDiscard());
            sendButton.setOnClickListener(view -> this.pressSend());

            if (editMode) {
                if (reportHash == null) {
                    // No stored report yet: work straight from the stored form model.
                    this.formModel = forminuse;
                    try {
                        // answerData is cleared so that the sync builds a fresh answer skeleton
                        // purely from the server answers. Only after that are the fields
                        // reinflated and laid out with stored answers.
                        if (allowResend) {
                            forminuse.answerData = null;

                            syncAnswersFromServerAnswers();
                            this.formModel.reinflateFieldsVersion2();
                            inflateLayoutForm(true);
                        } else {
                            // Fields are reinflated first and answers cleared afterwards, so the
                            // pages are laid out empty and without stored answers.
                            forminuse.reinflateFieldsVersion2();
                            this.formModel.answerData = null;

                            inflateLayoutForm(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalToaster.makeErrorToast(getString(R.string.failed_process_form_please_report), Gravity.BOTTOM);
                        this.finish();
                    }
                } else {
                    formReportEntity = reportDao.getByDataHash(reportHash);
                    // A fresh model is built so the stored form model is not changed. Only the ID,
                    // name and description are copied from it, while question metadata and answers
                    // come from the report entity.
                    this.formModel = new FormModel();

                    formModel.setFormID(forminuse.getFormID());
                    this.formModel.name = forminuse.name;
                    this.formModel.formDescription = forminuse.formDescription;

                    // Copy the stored question and answer data into the form model.
                    if (formReportEntity.getMetadataJSON() != null) {
                        this.formModel.metadata = formReportEntity.getMetadataJSON();
                    } else {
                        Timber.e("!!! No question data stored against this form!");
                    }

                    if (formReportEntity.getAnswerJSON() != null) {
                        this.formModel.answerData = formReportEntity.getAnswerJSON();
                    } else
                        Timber.e("!!! No answer data stored against this form!");

                    // For non-collaborative reports the sync also writes the merged answers back
                    // to the stored entity.
                    if (allowResend && !useLocalAnswers)
                    syncAnswersFromServerAnswers();

                    try {
                        this.formModel.reinflateFieldsVersion2();
                        inflateLayoutForm(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalToaster.makeErrorToast(getString(R.string.failed_process_form_please_report), Gravity.BOTTOM);
                        this.finish();
                    }
                }
            } else {
                // Read-only view. The stored form model itself takes the report's answers,
                // overlaid with the server answers when any were passed in.
                saveButton.setVisibility(View.GONE);
                discardButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);

                formReportEntity = reportDao.getByDataHash(reportHash);
                this.formModel = forminuse;
                forminuse.answerData = formReportEntity.getAnswerJSON();
                if (serverAnswers != null)
                    syncAnswersFromServerAnswers();
                if (formReportEntity.isUploaded()) {
                    if (serverAnswers==null)
                        Timber.w("This report entity is uploaded, but you haven't provided any serverAnswers to sync from. Are you sure about that?");
                }
                try {
                    this.formModel.reinflateFieldsVersion2();
                    inflateLayoutForm(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToaster.makeErrorToast(getString(R.string.failed_process_form_please_report), Gravity.BOTTOM);
                    this.finish();
                }
            }

            // Guards the case where no model was loaded.
            if (this.formModel != null)
                this.setTitle(this.formModel.name);
        }
    }

    /**
     * Saves the report and, when it has no missing answers, marks it ready and starts the upload.
     */
    private void pressSend() {
        // Disables Send for 2000 ms to absorb repeated taps. The delayed re-enable still runs if
        // the activity has already finished.
        sendButton.setEnabled(false);
        new Handler(this.getMainLooper()).postDelayed(() -> {
            if (sendButton != null)
                sendButton.setEnabled(true);
        }, 2000);
        // Passing false makes the editor report incomplete answers. The result is true when there
        // are validation errors or fields still need input, and in that case nothing is queued and
        // the activity stays open.
        boolean unansweredFields = saveReportState(false);

        if (!unansweredFields) {
            // get the db entity loaded best we can.
            reportDao.getRowLock().lockForID(formReportEntity.getId());
            formReportEntity = (ReportObservation) formReportEntity.reload();
            formReportEntity.setReadyToUpload(true);
            if (allowResend) formReportEntity.setReceivedAtServerDate(null);
            formReportEntity.save();
            reportDao.getRowLock().unlockForID(formReportEntity.getId());
            AsignWorkManager.getInstance().startEntityUploadJob(this, false);
        }


        // Release the lock held on the report
        if (allowResend && isCollaborative){
            unlockReport(""+collaborativeId);
        }else if(allowResend)
            unlockReport(formReportEntity.getAnswerID());

        // Close once the report was saved without missing answers
        if (!unansweredFields)
            this.finish();
    }

    private void pressSave() {
        // Passing true asks the editor to save despite incomplete answers. The activity still
        // stays open if the result flags validation errors or fields needing input.
        boolean unansweredFields = this.saveReportState(true);

        if(!unansweredFields){
            this.finish();
        }
    }

    private void pressDiscard() {
        // A resent report is not deleted. Collaborative ones are unlocked, and the activity leaves
        // through super.onBackPressed, skipping this class's unsaved-changes prompt.
        if(allowResend){
            if (isCollaborative)
                unlockReport("" + collaborativeId);
            super.onBackPressed();
        }else{
            // Otherwise deletion needs confirmation; only Yes calls discardReport.
            AlertDialog.Builder alert = new AlertDialog.Builder(this)
                    .setIcon(this.getResources().getDrawable(R.drawable.ic_trash_black))
                    .setTitle(this.getString(R.string.delete_report))
                    .setMessage(this.getString(R.string.delete_report_question))
                    .setPositiveButton(this.getString(R.string.yes), (dialog, which) -> discardReport())
                    .setNegativeButton(this.getString(R.string.no), null);
            alert.show();
        }

    }

    /**
     * Merges the server's answers into the form model's answer data and, for non-collaborative
     * reports, stores the result on the report entity.
     */
    private void syncAnswersFromServerAnswers(){
        try {
            // With no local answers, serverAnswers must be a flat object. Each value is read as a
            // string and wrapped, so {"q1":"yes"} becomes meta.answers.q1 =
            // {"value":"yes","comment":"","timestamp":""}.
            if(formModel.answerData == null){
                // build out the skeleton first
                JSONObject observationJSONObject = new JSONObject("{\"meta\":{\"answers\":{}},\"instant\":\"TODO\",\"id\":\"TODO\"}");
                JSONObject jsonAnswers = new JSONObject(serverAnswers);

                // Wrap each server value in an answer object
                Iterator<String> keysIter = jsonAnswers.keys();
                while(keysIter.hasNext()){
                    String fieldKey = keysIter.next();
                    String value = jsonAnswers.getString(fieldKey);
                    JSONObject newAnswer = new JSONObject();
                    newAnswer.put("value", value);
                    newAnswer.put("comment", "");
                    newAnswer.put("timestamp", "");
                    // Only values under keys already present are replaced, so the key set being
                    // iterated does not change.
                    jsonAnswers.put(fieldKey,newAnswer);
                }
                observationJSONObject.getJSONObject("meta").put("answers", jsonAnswers);

                formModel.answerData = observationJSONObject.toString();

            }else {
                // Iteration runs over the local answer keys, so server keys with no local field
                // are never added.
                JSONObject observationJSONObject = new JSONObject(formModel.answerData);

                JSONObject localJsonAnswers = observationJSONObject.getJSONObject("meta").getJSONObject("answers");
                JSONObject jsonAnswers = new JSONObject(serverAnswers);
                Iterator<String> keysIter = localJsonAnswers.keys();

                while (keysIter.hasNext()) {
                    String fieldKey = keysIter.next();
                    JSONObject answerBox = localJsonAnswers.getJSONObject(fieldKey);

                    // Collaborative merge: the server value is read as a string and replaces only
                    // the value of fields the server sent. All other local answers are kept.
                    if (isCollaborative) {
                        if (jsonAnswers.has(fieldKey)) {
                            // Only overwrite answers the server provided
                            answerBox.put("value", jsonAnswers.getString(fieldKey));
                            localJsonAnswers.put(fieldKey, answerBox);
                        }
                    } else {
                        // Take the server's value, defaulting to an empty string
                        JSONObject answerBox2 = localJsonAnswers.getJSONObject(fieldKey);
                        // Non-collaborative merge: every local field is overwritten. The server
                        // entry here must be an object whose "value" is taken. For example, server
                        // {"q1":{"value":"7"}} with local fields q1 and q2 yields q1 "7" and q2
                        // "".
                        answerBox2.put("value", (jsonAnswers.has(fieldKey) ? jsonAnswers.getJSONObject(fieldKey).optString("value", "") : ""));
                    }
                }

                // The answers object was changed in place; this puts it back under meta before
                // serialising.
                observationJSONObject.getJSONObject("meta").put("answers", localJsonAnswers);

                formModel.answerData = observationJSONObject.toString();
            }
            // Only non-collaborative reports that already have an entity are written back, under
            // that row's lock. Collaborative answers stay only in the in-memory model.
            if (!isCollaborative && formReportEntity != null){
                formReportEntity.getClassTableRowLock().lockForID(formReportEntity.getId());
                formReportEntity.setAnswerJSON(formModel.answerData);
                formReportEntity.save();
                formReportEntity.getClassTableRowLock().unlockForID(formReportEntity.getId());
            }
        } catch (JSONException e) {
            // answerData keeps its previous value, because it is only assigned after all parsing
            // has succeeded. The user sees the parser's message in a dialog.
            e.printStackTrace();
            String message = "Error processing server answers. " + e.getLocalizedMessage();
            AlertDialog.Builder alb = new AlertDialog.Builder(this).setMessage(message);
            alb.show();
        }
    }

    /* OTHER UTILITY STUFF */

    /**
     * Creates a new collection for the report's observations and makes it the current one.
     * @param creds
     */
    private void setupNewObservationSet(Credentials creds) {
        // Creates an empty-named collection with the given credentials. The username is set from
        // the credentials captured in onCreate, but only when they hold both a username and a
        // password.
        CollectionDao collectionDao = AppDatabaseRoom.getInstance().collectionDao();
        long collectionId = collectionDao.createNewCollection("", false, creds);
        Collection collection = collectionDao.getCollectionByID(collectionId);
        if (mCredentialsOnCreate.hasUsernameAndPassword())
            collection.setUsername(mCredentialsOnCreate.getUsername());

        // The ID returned by save is stored as the current collection in preferences. The
        // observation button listener reads it back into currentObservationSetID.
        collectionId = collection.save();
        getUserPreferences().setCurrentCollectionId(collectionId);
    }

    @Override
    protected void smartLocationUpdate(Location location){
        // Coordinates are formatted with six decimals in an English locale, so the separator is a
        // point on every device. For example, 51.5 and -0.12 become "51.500000,-0.120000".
        if(location != null && currentLocationSelectionButton != null) {
            currentLocationSelectionButton.setText(String.format(Locale.ENGLISH, "%.6f,%.6f", location.getLatitude(), location.getLongitude()));
            currentLocationSelectionButton = null;
        }
    }

    /**
     * No action is taken. A pending location button keeps its retrieving text and stays recorded,
     * so the next successful update still fills it.
     */
    @Override
    protected void failedLocationUpdate(){
    }

    /**
     * Imports the media the user picked from the device.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and only request code 4 is processed.
        if (resultCode != RESULT_OK) {
            return;
        }
        else if (requestCode == 4) {
            // Select from device
            ArrayList<Uri> selectedFiles = new ArrayList<>();
            // A single URI in getData takes priority over clip data. The toast gets the count and
            // "s" when the count is not 1; for example, three clip items pass 3 and "s".
            Uri fileUri = data.getData();
            if (fileUri != null) {
                //Single file selected
                selectedFiles.add(fileUri);
                if (selectedFiles.size() >= 1)
                    GlobalToaster.makeSuccessToast(getString(R.string.edit_observation_import_files, selectedFiles.size(), selectedFiles.size() != 1 ? "s" : ""), Gravity.BOTTOM);

            } else {
                // Multiple files selected?
                ClipData cd = data.getClipData();
                if (cd != null) {
                    GlobalToaster.makeSuccessToast(getString(R.string.edit_observation_import_files, cd.getItemCount(), cd.getItemCount() != 1 ? "s" : ""), Gravity.BOTTOM);
                    for (int i = 0; i < cd.getItemCount(); i++) {
                        selectedFiles.add(cd.getItemAt(i).getUri());
                    }
                } else {
                    Timber.e("Select from Device returned RESULT_OK but didn't provide anything useful in Intent's data or clipData");
                }
            }
            // An empty list is passed through when nothing usable came back; the loop in
            // addFromURIs then does nothing.
            addFromURIs(selectedFiles);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 7 call back into the observation fragment whatever the grant results are.
        // This relies on the observation button having created newObservationItemFragment.
        switch (requestCode) {
            case 1: {
                newObservationItemFragment.openCameraFeature();
                break;
            }
            case 7:
                newObservationItemFragment.selectFromDevice();
        }

    }

    @Override
    public void onBackPressed() {
        // In view mode the current collection preference is reset to -1 before leaving.
        if (!editMode) {
            UserPreferences.sharedPrefs().setCurrentCollectionId(-1);
            super.onBackPressed();
        } else {
            // Ask before closing with unsaved changes.
            if (editor.reportHasUnsavedChanges()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setIcon(this.getResources().getDrawable(R.drawable.ic_trash_black))
                        .setTitle("Report is not saved")
                        .setMessage("Do you want to close without saving changes?")
                        .setPositiveButton("Yes", (dialogInterface, i) -> {
                            if (allowResend&&isCollaborative)
                                unlockReport(""+collaborativeId);
                            this.finish();
                        });
                builder.setNegativeButton("No", null);
                builder.show();
            } else {
                if (allowResend && isCollaborative)
                    unlockReport("" + collaborativeId);
                super.onBackPressed();
            }
        }
    }

    /**
     * Passing false means an upload notification only refreshes the list. It never marks
     * observations or queues another upload job.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("kUploadServiceDidUploadNotification")) {
                // Reload the observations after an upload.
                loadObservationData(false);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the list only reacts to uploads while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume marks the current set's observations for upload before the refresh, for
        // example after the observation fragment has added photos.
        loadObservationData(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("kUploadServiceDidUploadNotification"));
    }

    /**
     * Loads the current collection's observations, optionally marks them ready for upload,
     * and refreshes the observation list shown in the report.
     */
    private void loadObservationData(boolean markObservationForUpload) {
        Timber.d("Called load Data(%s)", markObservationForUpload);
        ArrayList<Observation> observations = new ArrayList<>();
        // When no collection matches the current ID, the list stays empty.
        Collection collection = AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(currentObservationSetID);
        if (collection != null) {
            observations.addAll(collection.fetchObservations(null, mCredentialsOnCreate));
        }

        if (markObservationForUpload) {
            boolean needsUpload = false;
            // Each observation not yet ready is flagged under its own row lock. A single upload
            // job is started afterwards, and only if something changed.
            for (Observation o : observations) {
                if (!o.isReadyToUpload()) {
                    o.getClassTableRowLock().lockForID(o.getId());
                    o.setReadyToUpload(true);
                    o.save();
                    o.getClassTableRowLock().unlockForID(o.getId());
                    needsUpload = true;
                }
            }
            if (needsUpload)
                AsignWorkManager.getInstance().startEntityUploadJob(getApplicationContext(), false);
        }

        // Reverses the fetched order before the list is built or merged.
        Collections.reverse(observations);

        // The removal callback edits the adapter's own list and refreshes it. It does not touch
        // the database.
        ReportObservationSetItemAdapter.RemoveObservationCallback callback = (observationToDelete, adapterToUse) -> {
            List<Observation> obsList = adapterToUse.getEntities();
            obsList.remove(observationToDelete);
            adapterToUse.refreshData();
        };

        // Runs only once an observation field has been opened. The field layout's child at index 1
        // is cast to a RecyclerView.
        if (selectingObservationView != null ) {

            RecyclerView reportObservationSetItemRv = ((RecyclerView) selectingObservationView.getChildAt(1));
            ReportObservationSetItemAdapter adapter = ((ReportObservationSetItemAdapter) reportObservationSetItemRv.getAdapter());
            if (adapter != null) {
                List<Observation> observationList = adapter.getEntities();

                // The current list is merged with the fetched observations. A fetched observation
                // is added when no existing entry has an equal signature. The final order follows
                // HashSet iteration, so the reversal above does not carry over here.
                Set<Observation> setOfObs = new HashSet<>(observationList);

                // Add only the observations the adapter doesn't show yet
                for (Observation o : observations) {
                    boolean hasObservation = false;
                    for (Observation existingObs : observationList) {
                        hasObservation = existingObs.getSignature().equals(o.getSignature());
                        if (hasObservation)
                            break;
                    }
                    if (!hasObservation)
                        setOfObs.add(o);
                }

                adapter.setEntities(new ArrayList<>(setOfObs));
            } else {
                adapter = new ReportObservationSetItemAdapter(this, observations, callback );
                reportObservationSetItemRv.setAdapter(adapter);
            }

            // The current page's scroll offset is restored 500 ms later, after the refresh has
            // laid the list out again. This expects editor.pageScrollers to have an entry for the
            // current page index.
            int whichPage = pager.getCurrentItem();
            // Keep the current page's scroll position across the refresh
            ScrollView pageScroller = editor.pageScrollers.get(whichPage);
            int pos = pageScroller.getScrollY();
            new Handler(Looper.getMainLooper()).postDelayed(() -> pageScroller.setScrollY(pos), 500);
            adapter.refreshData();
        }
        // The fragment is closed after every load, including the one on resume.
        if (newObservationItemFragment != null) {
            newObservationItemFragment.dismiss();
        }
    }

    private boolean saveReportState(boolean ignoreIncompleteAnswers) {
        // The returned entity replaces the current one, so a report saved for the first time has
        // an entity for the later send, discard and unlock steps.
        ReportEditor.ReportSaveResult result = editor.saveReportState(mCredentialsOnCreate,
                getResources(), formReportEntity, formModel, isCollaborative, ignoreIncompleteAnswers);
        formReportEntity = result.formReportEntity;
        return result.hasValidationErrors || result.fieldsNeedInput;
    }

    private void inflateLayoutForm(boolean useStoredAnswers) {
        ReportEditor.LayoutResult result = editor.layoutFormModel(this, this, getSupportFragmentManager(), pagerAdapter,
                formModel, isCollaborative, editMode, useStoredAnswers);
        // The label starts at page 1 out of the editor's pageCount plus one; a pageCount of 3
        // passes 1 and 4.
        pageTextView.setText(getString(R.string.report_page_count, 1, result.pageCount + 1));
    }

    public void discardReport() {
        // Removes the stored row when one exists, then unlocks the same way pressSend does before
        // closing.
        if (formReportEntity != null) {
            formReportEntity.remove();
        }
        if (allowResend && isCollaborative) {
            unlockReport("" + collaborativeId);
        } else if (allowResend) {
            unlockReport(formReportEntity.getAnswerID());
        }
        finish();
    }

    @Override
    public View.OnClickListener locationFieldButtonListener(Button locationFieldButton) {
        // Shows the retrieving text first. A location the client already holds is written at once;
        // otherwise a quick update is requested and the tapped button is left for
        // smartLocationUpdate to fill.
        return (View view) -> {  // This is the Location button
            locationFieldButton.setText(getString(R.string.forms_retrieving_location));
            Location retrievedLocation = locationClient.getCurrentLocation();
            currentLocationSelectionButton = (Button) view;
            if (retrievedLocation==null) {
                locationClient.requestQuickLastLocationUpdate();
            } else {
                currentLocationSelectionButton.setText(
                        String.format(Locale.ENGLISH, "%.6f,%.6f", retrievedLocation.getLatitude(),retrievedLocation.getLongitude()));
            }
        };

    }

    @Override
    public View.OnClickListener observationFieldButtonListener(Button observationFieldButton, LinearLayout observationLayout) { // this is the Observation button
        // Each press creates a new collection and a new fragment, replacing the current set ID.
        // The tapped field's layout is recorded so loadObservationData can refresh its list.
        return (View view) -> {
            setupNewObservationSet(mCredentialsOnCreate);
            currentObservationSetID = getUserPreferences().getCurrentCollectionId();
            selectingObservationView = observationLayout;
            newObservationItemFragment = new NewObservationItemFragment();
            newObservationItemFragment.setFragmentArgs(true,true);

            Bundle args = new Bundle();

            // Both flags are passed in the fragment's arguments.
            args.putBoolean("hide_reports", true);
            args.putBoolean("hide_texts", true);
            newObservationItemFragment.setArguments(args);

            // Shown through the framework fragment manager under the tag "sending".
            newObservationItemFragment.show(getFragmentManager(), "sending");
        };
    }

    /**
     * Queues the picked photos and videos for saving into the current observation set.
     */
    private void addFromURIs(List<Uri> uris) {
        // The media kind is first chosen by whether the URI string contains "image" or "video".
        // Videos are accepted only when the VIDEO feature is found, and any other URI gets an
        // error toast whose text adds "or videos" when that feature is present.
        boolean canUseVideo = AsignManager.instance().canFindFeature("VIDEO");
        for (Uri uri : uris) {

            List<MediaHelper.MediaEntry> media = new ArrayList<>();
            if (uri.toString().contains("image")) {
                //image
                media = mediaHelper.getPhotoEntriesForUri(uri);
            } else if (uri.toString().contains("video") && canUseVideo) {
                //video
                media = mediaHelper.getPhotoEntriesForUri(uri);
            } else {
                //unsupported type
                Timber.e("Unsupported media type!");
                GlobalToaster.makeErrorToast(String.format(getResources().getString(R.string.edit_observation_unsupported_type),(canUseVideo?"or videos":"")),Gravity.BOTTOM);
            }

            // Within each entry, the branch is chosen by the URI path rather than the full string.
            // Entries without a path are reported and skipped.
            if (media.size() > 0) {
                for (MediaHelper.MediaEntry mediaEntry : media) {
                    if (mediaEntry != null && mediaEntry.path != null) {
                        if (uri.getPath().contains("image")) {
                            byte[] photoData = null;
                            try {
                                // The whole file is read into memory. An IOException shows a toast
                                // and moves on to the next entry.
                                InputStream originalDataStream = new FileInputStream(mediaEntry.path);
                                photoData = mediaHelper.streamFileToBytes(originalDataStream);
                            } catch (IOException e) {
                                e.printStackTrace();
                                GlobalToaster.makeErrorToast(getResources().getString(R.string.edit_observation_failed_import),Gravity.BOTTOM);
                                continue;
                            }
                            PhotoMetaData photoInfo = mediaHelper.getPhotoMetaData(mediaEntry, true, "");

                            // Saved into the current observation set and uploaded automatically if
                            // the user's preference allows it.
                            PhotoSaveTask photoSaveTask = new PhotoSaveTask(getApplicationContext(), photoData, photoInfo, null, currentObservationSetID, getUserPreferences().isAutomaticUploadOn(), false);
                            AsignManager.instance().photoProcessingTaskManager().scheduleTask(photoSaveTask);
                        } else if (AsignManager.instance().canFindFeature("VIDEO") && uri.getPath().contains("video")) {
                            //video
                            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                            VideoClipMetaData clip = new VideoClipMetaData();
                            clip.setCaptureTime(mediaEntry.dateTaken);
                            clip.setCaption("");
                            clip.setLocation(mediaEntry.getLocation());
                            if (mediaEntry.getLocation() != null)
                                clip.setLocationProvider("import");
                            VideoSaveTask task = new VideoSaveTask(getApplicationContext(),
                                    mediaEntry.path, clip, getUserPreferences().isAutomaticUploadOn(),
                                    !UserPreferences.sharedPrefs().videosStoredDecrypted(), false,
                                    camcorderProfile.videoFrameRate, currentObservationSetID);

                            AsignManager.instance().videoProcessingTaskManager().scheduleTask(task);
                            Timber.d("just queued up a media task!");

                        } else {
                            Timber.e("Unsupported media type!");
                            GlobalToaster.makeErrorToast(String.format(getResources().getString(R.string.edit_observation_unsupported_type),(canUseVideo?"or videos":"")),Gravity.BOTTOM);
                        }
                    } else { // no usable file for this entry
                        Timber.e("NULL Media entry found when trying to parse uri " + uri + " - can't retrieve photo!");
                        GlobalToaster.makeErrorToast(getResources().getString(R.string.edit_observation_failed_import),Gravity.BOTTOM);
                    }
                }
            }
        }
    }

    /**
     * Asks the server to release the user's lock on a collaborative report and warns
     * if the user's lock is still present afterwards.
     * @param collabID
     */
    private void unlockReport(String collabID){
        // The server reply is handled on the UI thread, and an unsuccessful reply is dropped
        // without a message. The Locks object is optional. If the user's name is still one of its
        // keys, the lock was not released and an error toast is shown.
        AsignAPIManager.getInstance().unlockCollaborativeReport(mCredentialsOnCreate, collabID, (success, dataFromServer, statusCode) ->
                runOnUiThread(() -> {
            if (success) {
                try {
                    JSONObject jsonReport = new JSONObject(dataFromServer);

                    JSONObject data = jsonReport.getJSONObject("observation").getJSONObject("meta").getJSONObject("Collaborative").optJSONObject("Locks");
                    if (data != null) {
                        Iterator<String> iter = data.keys();
                        boolean userIsLocked = false;
                        while (iter.hasNext()) {
                            if (iter.next().equals(mCredentialsOnCreate.getUsername())) {
                                userIsLocked = true;
                                break;
                            }
                        }
                        if (userIsLocked) {
                            GlobalToaster.makeErrorToast(getString(R.string.report_couldnt_be_unlocked), Gravity.BOTTOM);
                        }
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    // A parse failure shows the error toast only for collaborative reports.
                    if (isCollaborative)
                        GlobalToaster.makeErrorToast(getString(R.string.report_couldnt_be_unlocked), Gravity.BOTTOM);
                }

            }
        }));
    }

    /**
     * Asks the server to lock a collaborative report for the user.
     * @param collabID
     */
    private void lockReport(String collabID){
        // Sends the lock request for the given ID. The reply is read on the UI thread, and a reply
        // without the expected Locks structure is ignored.
        AsignAPIManager.getInstance().lockReport(mCredentialsOnCreate, collabID, (success, dataFromServer, statusCode) ->
                runOnUiThread(() -> {
                    if (success) {
                        try {
                            JSONObject jsonReport = new JSONObject(dataFromServer);
                            JSONObject data = jsonReport.getJSONObject("observation").getJSONObject("meta").getJSONObject("Collaborative").getJSONObject("Locks");
                            Iterator<String> iter = data.keys();
                            // Look through the locks on the report for the user's own lock
                            while(iter.hasNext()){
                                if(data.getJSONObject(iter.next()).getString("asign_user_username").equals(mCredentialsOnCreate.getUsername())){
                                    break;
                                }
                            }
                        }catch(JSONException ignored){
                        }
                    }
                }));
    }

}
