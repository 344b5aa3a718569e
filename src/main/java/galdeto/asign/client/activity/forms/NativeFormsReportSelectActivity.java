/*
 * Shows the signed-in user's undeleted, non-collaborative reports for one form, newest first, and
 * sends taps and context-menu choices to editing, viewing, deleting, duplicating or uploading.
 * onCreate reads the form id from the launching intent and looks up the form's display name. It
 * then observes the report table's LiveData; each change rebuilds the list, or opens a blank
 * report editor and finishes if no report matches. Clicking an uploaded row fetches its server
 * answers and asks whether to edit online or on the device; clicking any other row opens the
 * context menu. Both context-menu callbacks pick their report through selectedItemPosition, which
 * only the row click listener sets.
 */
package galdeto.asign.client.activity.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.activity.library.ObservationContextMenuFactory;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.util.DateTimeHelper;
import galdeto.asign.client.util.Hash;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.credentials.Credentials;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Activity for selecting one of the stored reports of a form
 */
public class NativeFormsReportSelectActivity extends AppCompatActivity
{
    /**
     * Intent extra key for the form id, passed as a String. onCreate parses it as an int for the
     * name lookup and compares it as a string against each report's form id.
     */
    public static final String FORM_ID = "form_id";

    RecyclerView recyclerView;
    ProgressBar progressBar;
    private ReportsAdapter adapter;
    /**
     * Credentials captured once in onCreate and reused for the database queries and the answers
     * request, so this activity instance keeps using the account that was current when it was
     * created.
     */
    private Credentials mCredentialsOnCreate;
    /**
     * Answers object from the most recent server reply, read by the device-edit button of the
     * choice dialog.
     */
    private JSONObject reportAnswers;
    /**
     * Adapter index of the last clicked row. It is written only by the row click listener and read
     * by onCreateContextMenu and onContextItemSelected to pick the report.
     */
    private int selectedItemPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_form_report_selection);

        recyclerView = findViewById(R.id.reportsRecyclerView);
        FloatingActionButton createNewReportButton = findViewById(R.id.createNewReportButton);
        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until requestReportAnswers starts a request.
        progressBar.setVisibility(View.INVISIBLE);

        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();
        // A long press on the list opens the menu built in onCreateContextMenu.
        registerForContextMenu(recyclerView);

        Bundle extras = getIntent().getExtras();
        // With no extras nothing else is set up: no observer, no adapter and no listener on the
        // create button.
        if (extras == null)
            Timber.e("Started Report Select Activity without passing in form ID! No good.");
        else
        {
            final String formId = extras.getString(FORM_ID);

            // Default row title, kept if the lookup below throws, for example a
            // NumberFormatException when the form id is not numeric or a failure when no stored
            // form model matches.
            String formModelName = getString(R.string.form);
            try
            {
                formModelName = AppDatabaseRoom.getInstance().formModelDao().getStoredFormModel(Integer.parseInt(formId), mCredentialsOnCreate.getHost(), mCredentialsOnCreate.getUsername()).name;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Effectively final copy so the anonymous observer below can capture it.
            final String finalFormModelName = formModelName;

            AppDatabaseRoom
                    .getInstance()
                    .reportObservationDao()
                    .getAllUndeletedForUserAndServerLiveData(mCredentialsOnCreate.getUsername(),mCredentialsOnCreate.getHost())
                    .observe(this, new Observer<List<ReportObservation>>()
                    {
                        @Override
                        public void onChanged(List<ReportObservation> newReports)
                        {
                            // Keeps only reports whose form id string equals formId and that are
                            // not collaborative; the rest of the user's reports are dropped.
                            List<ReportObservation> formReports = new ArrayList<>();
                            for (ReportObservation report : newReports)
                                if (report.getFormID().equals(formId) && !report.isCollaborative())
                                    formReports.add(report);

                            //re-sort the reports from newest to oldest
                            Collections.sort(formReports,(reportA,reportB) -> Long.compare(reportB.getCreatedDate().getTime(), reportA.getCreatedDate().getTime()));

                            //open a new report and finish activity if empty
                            if (formReports.isEmpty())
                            {
                                // No matching report, for example on the first visit to a form:
                                // open the editor in edit mode with only the form id, and finish
                                // so Back does not return to an empty list.
                                Intent editForm = new Intent(NativeFormsReportSelectActivity.this,NativeReportsActivity.class);
                                editForm.putExtra("formId",formId);
                                editForm.putExtra("formEditMode",true);
                                startActivity(editForm);
                                NativeFormsReportSelectActivity.this.finish();
                            }
                            else
                            {
                                // The observer can fire many times, so this check adds one divider
                                // instead of stacking a new one on each update.
                                if (recyclerView.getItemDecorationCount() == 0)
                                {
                                    DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                                    recyclerView.addItemDecoration(divider);
                                }
                                recyclerView.setLayoutManager(new LinearLayoutManager(NativeFormsReportSelectActivity.this));
                                // A fresh adapter is built on every change. The context-menu
                                // handlers then read from whichever adapter is current.
                                adapter = new ReportsAdapter(finalFormModelName);
                                adapter.setReportsList(formReports);
                                recyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

            // Same route as the empty-list case: open a blank report in edit mode and close this
            // screen.
            createNewReportButton.setOnClickListener((view) ->
            {
                Intent newReportIntent = new Intent(NativeFormsReportSelectActivity.this,NativeReportsActivity.class);
                newReportIntent.putExtra("formId",formId);
                newReportIntent.putExtra("formEditMode",true);
                startActivity(newReportIntent);
                NativeFormsReportSelectActivity.this.finish();
            });
        }
    }

    /**
     * Shows the progress bar and asks the API for the report's answers. On the UI thread it then
     * reads observation.meta.Answers from the reply and offers two ways to edit. Online opens
     * OnlineReportEditActivity by answer id; device opens NativeReportsActivity with the form id,
     * data hash, server answers and a resend flag. Either choice finishes this activity. The
     * success flag and error code are not checked; a reply missing any of the three nested keys
     * raises JSONException, which shows an error toast. Both callers pass the report's answer id
     * as reportId.
     */
    private void requestReportAnswers(String reportId,ReportObservation report)
    {
        progressBar.setVisibility(View.VISIBLE);
        // The reply callback is wrapped in runOnUiThread so the progress bar, dialog and toast are
        // touched on the main thread.
        AsignAPIManager.getInstance().requestReportAnswers(mCredentialsOnCreate, reportId, (success, json, errorCode) ->
                runOnUiThread(() ->
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    try
                    {
                        JSONObject origJSON = new JSONObject(json);
                        // Stored in the field so the device button's handler can serialize it into
                        // the next intent.
                        reportAnswers = origJSON.getJSONObject("observation").getJSONObject("meta").getJSONObject("Answers");
                        AlertDialog.Builder builder = new AlertDialog.Builder(NativeFormsReportSelectActivity.this);
                        builder.setTitle(getString(R.string.title_select_device_or_online))
                                .setMessage(getString(R.string.message_select_device_or_online))
                                .setPositiveButton(getString(R.string.online).toUpperCase(), (dialog,id) ->
                                {
                                    Intent intent = new Intent(NativeFormsReportSelectActivity.this,OnlineReportEditActivity.class);
                                    intent.putExtra("REPORT_ID",report.getAnswerID());
                                    startActivity(intent);
                                    finish();
                                })
                                .setNegativeButton(getString(R.string.device).toUpperCase(), (dialog,id) ->
                                {
                                    Intent intent = new Intent(NativeFormsReportSelectActivity.this,NativeReportsActivity.class);
                                    intent.putExtra("formId",report.getFormID());
                                    intent.putExtra("formEditMode",true);
                                    intent.putExtra("formHash",report.getDataHash());
                                    // Answers travel as a JSON string extra, since a JSONObject
                                    // cannot be put into an intent directly.
                                    intent.putExtra("server_answers",reportAnswers.toString());
                                    //allow the report to be sent again
                                    intent.putExtra("allow_resend",true);
                                    startActivity(intent);
                                    finish();
                                })
                                .show();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        GlobalToaster.makeErrorToast(getString(R.string.failed_process_form_please_report), Gravity.BOTTOM);
                    }
                }));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Uses the report at selectedItemPosition and passes its uploaded state, and the negation
        // of that state, as the factory's two flags.
        final ReportObservation reportObservation = adapter.reportsList.get(selectedItemPosition);
        new ObservationContextMenuFactory(reportObservation).constructMenuForReportSelectionActivity(this,menu,!reportObservation.isUploaded(),reportObservation.isUploaded());
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Dispatches the chosen menu id on the report at selectedItemPosition. The edit-offline
        // check stands apart from the if/else chain below, so after it runs the chain still runs
        // and returns false unless the id also matches a later branch.
        ReportObservation report = adapter.reportsList.get(selectedItemPosition);

        if (item.getItemId() == ObservationContextMenuFactory.ACTION_EDIT_OFFLINE)
            requestReportAnswers(report.getAnswerID(),report);

        if (item.getItemId() == ObservationContextMenuFactory.ACTION_VIEW)
        {
            // Uploaded reports open the online editor by answer id; local reports open the native
            // editor by form id and data hash.
            if (report.isUploaded())
            {
                Intent intent = new Intent(this, OnlineReportEditActivity.class);
                intent.putExtra("REPORT_ID",report.getAnswerID());
                startActivity(intent);
                finish();
            }
            else
            {
                Intent intent = new Intent(this, NativeReportsActivity.class);
                intent.putExtra("formId", report.getFormID());
                // This branch runs only when isUploaded is false, so this always passes true.
                intent.putExtra("formEditMode", !report.isUploaded());
                intent.putExtra("formHash",report.getDataHash());
                startActivity(intent);
                finish();
            }
        }
        else if (item.getItemId() == ObservationContextMenuFactory.ACTION_DELETE)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(getResources().getDrawable(R.drawable.ic_trash_black))
                    .setTitle(getString(R.string.delete_report))
                    .setMessage(getString(R.string.delete_report_question))
                    .setPositiveButton(getString(R.string.delete).toUpperCase(), ((dialog, which) ->
                    {
                        // Removes the report from storage first, then from the adapter's list.
                        // notifyItemRemoved at the same index keeps the RecyclerView's rows in
                        // step with the list.
                        report.remove();
                        adapter.reportsList.remove(selectedItemPosition);
                        adapter.notifyItemRemoved(selectedItemPosition);
                    }))
                    .setNegativeButton(getString(R.string.cancel).toUpperCase(), null)
                    .show();
        }
        else if (item.getItemId() == ObservationContextMenuFactory.ACTION_DUPLICATE)
        {
            // Builds a copy that carries over metadata, answers, form name, form id and any
            // collaborative id. The copy is not ready to upload and gets a new added date, data
            // hash and signature.
            ReportObservation duplicateReport = new ReportObservation();
            //make sure we have unique data hash across all reports.
            //concatenate current time into data hash to make unique
            duplicateReport.setDataHash(Hash.hashString(report.getAnswerJSON() + System.currentTimeMillis()));
            duplicateReport.setAddedToAsignDate(new Date());
            // The signature combines the source report's data hash with the copy's added time in
            // milliseconds.
            duplicateReport.setSignature(Observation.generateASIGNSignature(report.getDataHash(),duplicateReport.getAddedToAsignDate().getTime()));
            duplicateReport.setMetadataJSON(report.getMetadataJSON());
            duplicateReport.setAnswerJSON(report.getAnswerJSON());
            duplicateReport.setFormName(report.getFormName());
            duplicateReport.setFormID(report.getFormID());
            duplicateReport.setReadyToUpload(false);
            if (report.isCollaborative())
            {
                duplicateReport.setCollaborative(true);
                duplicateReport.setCollaborativeID(report.getCollaborativeID());
            }

            // Checked after the copy is filled in but before save, so an empty form id stores
            // nothing and throws instead.
            if (report.getFormID() == null || report.getFormID().isEmpty())
                throw new RuntimeException("Form ID for Report is empty. Fix bug.");

            duplicateReport.save();
            // Appended at the end of the list, outside the newest-first order the observer
            // applies.
            adapter.reportsList.add(duplicateReport);
            adapter.notifyDataSetChanged();
        }
        else if (item.getItemId() == ObservationContextMenuFactory.ACTION_UPLOAD)
        {
            ObservationContextMenuFactory factory = new ObservationContextMenuFactory(report);
            // Upload is handed to the factory's default handling for this item id.
            factory.tryDefaultActionResponse(this,item.getItemId());
        }
        else
            return false;

        return true;
    }

    /**
     * Holds the filtered list it is given and one form name shown on every row. The activity reads
     * reportsList directly and adds to or removes from it in its menu handlers.
     */
    private class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ReportItemViewHolder>
    {
        private List<ReportObservation> reportsList;
        private String formModelName;

        ReportsAdapter(String formModelName)
        {
            this.formModelName = formModelName;
        }

        void setReportsList(List<ReportObservation> reportsList)
        {
            // Keeps the caller's list reference, so later adds and removes made by the activity
            // change the rows this adapter shows.
            this.reportsList = reportsList;
        }

        @Override
        public ReportItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View reportView = inflater.inflate(R.layout.report_item, parent, false);
            return new ReportItemViewHolder(reportView);
        }

        @Override
        public void onBindViewHolder(ReportItemViewHolder reportItemViewHolder, int position)
        {
            ReportObservation report = reportsList.get(position);

            // Shows the report id and its added-to-Asign date, for example "Id: 42. Created at: "
            // plus the formatted date. The list itself is sorted by created date, not by this
            // date.
            String reportName = "Id: "+report.getId()+". Created at: "+ DateTimeHelper.formatDate(report.getAddedToAsignDate());
            reportItemViewHolder.reportIdentificationText.setText(reportName);
            reportItemViewHolder.reportFormModelNameText.setText(formModelName);
            // GONE rather than INVISIBLE, so the icon takes no space on rows for local reports.
            reportItemViewHolder.reportUploadedImg.setVisibility(report.isUploaded() ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount()
        {
            return reportsList.size();
        }

        class ReportItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView reportIdentificationText, reportFormModelNameText;
            ImageView reportUploadedImg;

            ReportItemViewHolder(View itemView)
            {
                super(itemView);

                reportIdentificationText = itemView.findViewById(R.id.reportItemTitleText);
                reportFormModelNameText = itemView.findViewById(R.id.reportItemFormName);
                reportUploadedImg = itemView.findViewById(R.id.reportItemUploadedImg);

                itemView.setOnClickListener((view) ->
                {
                    // The position is NO_POSITION while the row is being removed or laid out
                    // again; the click is ignored rather than indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Recorded so the context menu and its handlers act on this row.
                    selectedItemPosition = getAdapterPosition();
                    ReportObservation reportObservation = reportsList.get(selectedItemPosition);
                    // Uploaded reports go straight to the online/device choice; local reports show
                    // the context menu instead.
                    if (reportObservation.isUploaded())
                        requestReportAnswers(reportObservation.getAnswerID(),reportObservation);
                    else
                        view.showContextMenu();
                });
            }
        }

    }
}
