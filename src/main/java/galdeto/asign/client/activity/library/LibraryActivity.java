/*
 * Shows the user's stored observations in a tabbed pager, one LibraryFragment2 per observation
 * type, and runs single-item and bulk actions on them. The hide extras and feature checks pick the
 * tabs, and the static selection flag together with currentAction decide whether the tabs show
 * selection and what the bottom button does with the combined selection of all tabs: delete,
 * upload, or add to the current collection. Per-item actions come from a long-press context menu
 * that reads the static mSelectedIndexOfLastTouch as an index into the visible tab. Task listeners
 * and local broadcast receivers are attached in onResume and detached in onPause, and most of
 * their callbacks end in refreshData, which reloads every tab. Caption edits, voice caption edits
 * and bulk upload marking reload the row under its row lock, change it, save it, and then queue
 * sync or upload work.
 */
package galdeto.asign.client.activity.library;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.forms.NativeReportsActivity;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.Track;
import galdeto.asign.client.databaseroom.collection.CollectionRelationship;
import galdeto.asign.client.databaseroom.emsync.EMSyncJob;
import galdeto.asign.client.databaseroom.emsync.EMSyncManager;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.ObservationMultiTableFetcher;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.databaseroom.observation.ReportObservation;
import galdeto.asign.client.databaseroom.observation.TextObservation;
import galdeto.asign.client.databaseroom.observation.VideoObservation;
import galdeto.asign.client.databaseroom.observation.protocols.CaptionedObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.HelpBubbleOverlayDialog;
import galdeto.asign.client.dialog.SingleSelectionListDialogFragment;
import galdeto.asign.client.dialog.TextBoxDialog;
import galdeto.asign.client.dialog.VideoProgressDialog;
import galdeto.asign.client.dialog.VoiceCaptionCreateDialog;
import galdeto.asign.client.flowtask.FlowTask;
import galdeto.asign.client.flowtask.VideoSaveTask;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.EntityRepositoryUtil;
import galdeto.asign.comms.VideoROIProcessTask;
import galdeto.asign.comms.api.AsignAPIManager;
import galdeto.asign.comms.api.Priority;
import galdeto.asign.comms.credentials.Credentials;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the listener for the processing task managers, the caption text box dialogs, the voice
 * caption dialog and the single-selection list whose onItemClick sets a priority, so all of their
 * callbacks arrive on this activity.
 */
public class LibraryActivity extends AppCompatActivity implements FlowTask.Listener, TextBoxDialog.TextBoxDialogListener, SingleSelectionListDialogFragment.Listener, VoiceCaptionCreateDialog.VoiceCaptionListener {

    /**
     * Intent extra keys read in onCreate. A key left out reads as false, and each one set to true
     * drops the matching tab in setupViewPager.
     */
    public final static String HIDE_REPORTS = "hide_reports";
    public final static String HIDE_TEXTS = "hide_texts";
    public final static String HIDE_PHOTOS = "hide_photos";
    public final static String HIDE_VIDEOS = "hide_videos";
    /**
     * Request codes passed to startActivityForResult by the share methods. Only
     * SHARE_PHOTO_REQUEST gets handling in onActivityResult.
     */
    private static final int SHARE_PHOTO_REQUEST = 1;
    private static final int SHARE_VIDEO_REQUEST = 2;
    /**
     * Fixed name of the downsampled copy written for photo sharing, so each photo share overwrites
     * the copy left by the previous one.
     */
    private static final String TEMP_PICTURE = "Asign_picture.jpg";
    /**
     * Static and package-visible through isSelectionMode and setSelectionMode, so one value is
     * shared by every instance of this activity and by other classes in the package.
     */
    private static boolean bSelectionMode = false;
    /**
     * Position of the last touched item in the visible tab. It is static and package-visible, so
     * other classes in the package can set it. onContextItemSelected, onSave and
     * onTextBoxDialogResult treat -1 as no item.
     */
    static int mSelectedIndexOfLastTouch;
    private ViewPager viewPager;
    private MenuItem progressMenuItem;
    private Button btnDelete;
    private Button btnSelectCancel;
    private Button btnSend;
    private ViewGroup selectionButtonLayout;
    /**
     * Created lazily by configureAndShowProgressDialog and reused for later requests.
     */
    private ProgressDialog progressDialog;
    /**
     * Captured once in onCreate and used for the context menu and the report answer request, so a
     * credential change after creation is not seen here.
     */
    private Credentials mCredentialsOnCreate;
    private ViewPagerAdapter tabAdapter;
    /**
     * Menu item ids handed to the context menu factory to leave out. It starts empty and can be
     * replaced by the ContextMenuOmissions extra.
     */
    private List<Integer> contextMenuOmissions;

    /**
     * Selection adds the picked observations to the current collection. BulkDelete and BulkUpload
     * are entered from the options menu. None is the plain gallery.
     */
    private enum Actions {
        Selection, BulkDelete, BulkUpload, None
    }

    private Actions currentAction = Actions.None;
    /**
     * Set by onContextItemSelected when the visible tab is the photo or video tab, and read by the
     * share actions. Each keeps its last value until the next such selection.
     */
    PhotoObservation mSelectedPhoto = null;
    VideoObservation mSelectedVideo = null;
    /**
     * When true, onPrepareOptionsMenu hides the bulk delete and bulk upload menu items.
     */
    public boolean isBasicASIGN = false;
    private boolean openedFromNewObs = false; // if opened from "new observation", cannot upload nor delete.
    /**
     * Filled from the hide extras in onCreate and read once by setupViewPager.
     */
    private boolean hideReports = false, hideTexts = false, hidePhotos = false, hideVideos = false;
    
    private UserPreferences getPrefs() {
        return UserPreferences.sharedPrefs();
    }

    static boolean isSelectionMode() {
        return bSelectionMode;
    }

    static void setSelectionMode(boolean selectionMode) {
        bSelectionMode = selectionMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup, because both the context menu and report viewing depend on
        // this snapshot.
        mCredentialsOnCreate = AsignManager.instance().currentUser.getLatestCredsUnsafe();

        // With no extras the hide flags stay false, every tab that the features allow is built,
        // and the else branch below starts regular mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            hideReports = extras.getBoolean(HIDE_REPORTS);
            hideTexts   = extras.getBoolean(HIDE_TEXTS);
            hidePhotos  = extras.getBoolean(HIDE_PHOTOS);
            hideVideos  = extras.getBoolean(HIDE_VIDEOS);
        }

        // The layout and view ids come from AsignSkinManager rather than from R, so this code runs
        // against whichever layout the skin maps to these keys.
        setContentView(AsignSkinManager.getValue(AsignSkinManager.Key.LayoutLibrary));
        contextMenuOmissions = new ArrayList<>();

        viewPager = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryViewPager));
        // Must run after the hide flags are read, because it checks them. It must also run before
        // setupWithViewPager, so the tab strip picks up the page titles.
        setupViewPager();
        TabLayout tabLayout = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryTabs));
        tabLayout.setupWithViewPager(viewPager);

        btnDelete = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryButtonDelete));
        btnSend = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryButtonSend));
        btnSelectCancel = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryButtonSelectCancel));
        selectionButtonLayout = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewLibraryLayoutSelect));

        // Delete and send both call processSelection, and currentAction decides what it does. Each
        // mode shows only one of the two buttons.
        btnDelete.setOnClickListener(view -> processSelection());
        btnSend.setOnClickListener(view -> processSelection());
        btnSelectCancel.setOnClickListener(view -> setRegularGalleryMode());

        if (extras != null) {
            // opened in a specific selection mode only
            if (extras.getBoolean("SELECT_MODE")) {
                // Pick mode: only the send button stays, relabelled as select, so the user can
                // confirm a selection but cannot cancel, delete or upload from the bar.
                currentAction = Actions.Selection;
                btnSelectCancel.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                btnSend.setText(getString(R.string.select));
                setSelectionMode(true);
                refreshData();
            } else {
                // Clears the static flag, which may still be set by an earlier instance, since the
                // flag outlives any single activity.
                setSelectionMode(false);
            }
            // Read in every extras case. When true, onPrepareOptionsMenu hides bulk delete and
            // upload.
            openedFromNewObs = extras.getBoolean("OPENED_FROM_NEW_OBS");

            // The extra is expected to be a serializable list of Integer menu ids. When it is
            // absent, the empty list from above is kept.
            if (extras.getSerializable("ContextMenuOmissions") != null)
                contextMenuOmissions = (List<Integer>) extras.getSerializable("ContextMenuOmissions");
        } else {
            // Regular mode also refreshes the tabs so they drop any selection state.
            setRegularGalleryMode();
        }

        // When extras exist but SELECT_MODE is false, currentAction stays None and the bar is
        // hidden.
        selectionButtonLayout.setVisibility(currentAction == Actions.Selection ? View.VISIBLE : View.GONE);

        // Zero elevation removes the action bar shadow where it meets the tab strip.
        if (getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);
    }

    @Override
    public void onPause() {
        // Undoes everything onResume attaches, so task events and broadcasts that arrive while
        // paused are not shown until a later event calls refreshData.
        super.onPause();
        Timber.i("onPause: %s", this.getLocalClassName());

        Timber.i("Stopped listening for upload thread notifications..");
        // The one receiver was registered for five filters, and this single call removes all of
        // them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        AsignManager.instance().videoProcessingTaskManager().removeTaskListener(this);
        AsignManager.instance().ffmpegProcessingTaskManager().removeTaskListener(this);
        AsignManager.instance().photoProcessingTaskManager().removeTaskListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.i("onResume: %s", this.getLocalClassName());
        Timber.i("Listening for upload thread notifications..");

        // All three task managers report to this activity, and onPause removes the same three
        // listeners.
        AsignManager.instance().videoProcessingTaskManager().addTaskListener(this);
        AsignManager.instance().ffmpegProcessingTaskManager().addTaskListener(this);
        AsignManager.instance().photoProcessingTaskManager().addTaskListener(this);

        // The same receiver is registered for five action strings, and onReceive tells them apart
        // by action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("kUploadServiceDidUploadNotification"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("kUploadServiceWillUploadNotification"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("kGalleryServiceDidImportPhotos"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("kEntityDeleteJobServiceDidDeleted"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("deleted_observation_on_server"));


        GlobalToaster.setActivityContext(this);
        // On the first resume the menu may not exist yet. The null check in
        // setProgressMenuItemVisibility covers this, and onCreateOptionsMenu calls it again.
        setProgressMenuItemVisibility();
    }

    /**
     * Asks every tab to reload, not only the visible one, so hidden tabs are current when the user
     * switches to them.
     */
    private void refreshData() {
        for (int i=0; i<tabAdapter.getCount(); i++) {
            tabAdapter.getItem(i).refresh();
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action is ignored.
            String s = intent.getAction();
            if (s == null)
                return;

            switch (s) {
                case "kEntityDeleteJobServiceDidDeleted":
                    /* Do nothing here for this event, since it is handled by the delete observation alert dialog already.
                     * But good to have the event for other places later if they wish to react.
                     */
                    break;

                // when we start a bulk or single entity upload, we want to reflect on the UI immediately.
                case "kUploadServiceWillUploadNotification":
                    // Only the visible tab is updated in place. The extras are expected to carry
                    // the signature of the entity about to upload.
                    LibraryFragment2 fragment = currentLibraryFragment();
                    String signature = intent.getExtras().getString("kUploadServiceEntitySignature");
                    // Looks the entity up across the observation tables by signature. If none is
                    // found, nothing is refreshed for this event.
                    Observation entity = ObservationMultiTableFetcher.fetchObservationBySignature(signature);
                    if (entity != null)
                        fragment.refreshEntity(entity);
                    break;

                // Updates the item in the visible tab, then falls into the default case, so all
                // tabs reload as well.
                case "deleted_observation_on_server":
                    String sig = intent.getStringExtra("signature");
                    Observation obs = ObservationMultiTableFetcher.fetchObservationBySignature(sig);
                    updateAdapterItem(obs);
                    // fall through to refresh the UI

                default:
                    // kUploadServiceDidUploadNotification and kGalleryServiceDidImportPhotos both
                    // take this path.
                    Timber.i("Heard upload thread finished notification, updating UI! %s", intent.getAction());
                    refreshData();
            }
        }
    };

    private void setupViewPager() {
        // Tabs are added in the order photo, video, text, forms, and a tab's position depends on
        // which earlier ones were skipped. For example, with hidePhotos set and no VIDEO feature,
        // text is position 0 and forms is position 1.
        tabAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        if(!hidePhotos)
            tabAdapter.addFragment(LibraryFragment2.newInstance(Observation.Type.PHOTO), getString(R.string.photos));

        // The video and forms tabs need both the feature and a false hide flag.
        if(AsignManager.instance().canFindFeature("VIDEO"))
            if(!hideVideos)
                tabAdapter.addFragment(LibraryFragment2.newInstance(Observation.Type.VIDEO), getString(R.string.videos));

        if(!hideTexts)
            tabAdapter.addFragment(LibraryFragment2.newInstance(Observation.Type.TEXT), getString(R.string.text));

        if(AsignManager.instance().canFindFeature("FORMS"))
            if(!hideReports)
                tabAdapter.addFragment(LibraryFragment2.newInstance(Observation.Type.REPORT), getString(R.string.forms));

        // Set up tab adapter
        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Clears the action and the shared flag before refreshing, so the tabs redraw without
     * selection. Used by the cancel button, after bulk actions, and on a start without extras.
     */
    private void setRegularGalleryMode() {
        selectionButtonLayout.setVisibility(View.GONE);
        currentAction = Actions.None;
        setSelectionMode(false);
        refreshData();
    }

    /**
     * Joins the selections of all tabs in tab order, so a bulk action covers items picked on any
     * tab, not only the visible one.
     */
    private List<Observation> currentSelection() {
        List<Observation> fullSelection = new ArrayList<>();
        for (int i=0; i<tabAdapter.getCount(); i++) {
            List<Observation> selection = tabAdapter.getItem(i).getSelectedEntities();
            fullSelection.addAll(selection);
        }
        return fullSelection;
    }

    private void processSelection() {
        // Taken once, before any dialog, so later changes to the tabs do not alter what the dialog
        // acts on.
        final List<Observation> selection = currentSelection();

        if (currentAction == Actions.BulkDelete) {
            // With an empty selection no dialog appears and the mode stays as it is.
            if (selection.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.delete)).setMessage(getResources().getString(R.string.gallery_confirm_bulk_deletion));
                builder.setPositiveButton(getResources().getString(R.string.delete), (dialog, which) -> {
                    dialog.dismiss();
                    // Each deleteEntity call also refreshes every tab, so a selection of n items
                    // triggers n refreshes before the final one in setRegularGalleryMode.
                    for (Observation e : selection)
                        deleteEntity(e);
                    setRegularGalleryMode();
                });
                // Cancelling also leaves bulk delete mode, so the user has to pick the menu item
                // again to retry.
                builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                    setRegularGalleryMode();
                });
                builder.show();
            }
        } else if (currentAction == Actions.BulkUpload) {

            /* In bulk upload mode, we check for captions on relevant asset types.
             * If there are missing captions, we launch a modified text box dialog to bulk caption.
             * If no missing captions for bulk upload, we just send the selection as usual.
             */
            if (selection.size() > 0) {
                // Only observations that are not uploaded, are captioned types and have a null or
                // empty caption count. For example, an uploaded photo with no caption plus a text
                // with a caption goes straight to finaliseUpload without the prompt.
                boolean uncaptioned = false;
                for (Observation e : selection) {
                    if (e instanceof CaptionedObservation) {
                        String caption = ((CaptionedObservation) e).getCaption();
                        if (!e.isUploaded() && (caption == null || caption.length() == 0)) {
                            uncaptioned = true;
                            break;
                        }
                    }
                }

                if (uncaptioned) {
                    // Kept for onTextBoxDialogResult, which takes the list when the dialog returns
                    // and passes it to finaliseUpload with the entered text.
                    bulkSendList = selection;
                    // The tag matters: onTextBoxDialogResult treats any tag other than "caption"
                    // as this bulk caption dialog.
                    TextBoxDialog.newInstance(getString(R.string.add_captions),
                            getString(R.string.bulk_send_captions_missing_message), null, getString(R.string.add_caption),
                            getString(R.string.no_thanks), 255).show(getSupportFragmentManager(), "bulkCaptions");
                } else {
                    finaliseUpload(selection, null);
                }
                // Leaves selection mode at once, before the caption dialog is answered.
                // bulkSendList keeps the chosen items.
                setRegularGalleryMode();
            }

        } else if (currentAction == Actions.Selection) {
            // Each selected observation is added to the collection whose id is in the shared
            // preferences, and that collection is fetched again on each pass.
            Timber.i("processSelection for selected items (" + selection.size() + " of them)");
            for (Observation e : selection) {
                AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(UserPreferences.sharedPrefs().getCurrentCollectionId())
                        .addObservation(e);
            }
            // Finishes even when nothing was selected, which returns the user without changes.
            finish();
        }
    }

    @Override
    public void onTaskBeginUI(FlowTask task) {
        // Only video save and ROI processing tasks show the progress item. Photo task events
        // change nothing here.
        if (task instanceof VideoSaveTask || task instanceof VideoROIProcessTask) {
            if (progressMenuItem != null && !progressMenuItem.isVisible())
                progressMenuItem.setVisible(true); // TODO set progress for all modalities
        }
    }

    @Override
    public void onTaskProgressUI(FlowTask task, float progress) {
        if (task instanceof VideoSaveTask || task instanceof VideoROIProcessTask) {
            if (progressMenuItem != null && !progressMenuItem.isVisible())
                progressMenuItem.setVisible(true); // TODO set progress for all modalities
        }
    }

    @Override
    public void onTaskFinishUI(FlowTask task, boolean success, FlowTask.Error errorCode) {
        // Hidden as soon as any video task finishes. setProgressMenuItemVisibility is the method
        // that checks the managers' current tasks.
        if (task instanceof VideoSaveTask || task instanceof VideoROIProcessTask) {
            if (progressMenuItem != null) {
                progressMenuItem.setVisible(false); // ok for now, TODO check tasks for all modalities before hiding
            }
        }
        // Any finished task, photo tasks included, reloads all tabs so new or processed items
        // appear.
        refreshData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Uses the last touched index in the visible tab. A null entity leaves the menu without
        // items and only logs.
        Observation entity = currentLibraryFragment().getEntity(mSelectedIndexOfLastTouch);
        if (entity == null)
            Timber.e("Error - selected entity returned null for touch index %s", mSelectedIndexOfLastTouch);
        else {
            // Items deleted on the server get a warning header view above their actions.
            if (entity.isDeletedOnServer()) {
                LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View deletedOnServerWarning = inflater.inflate(R.layout.context_menu_deleted_observation_warning, null);
                menu.setHeaderView(deletedOnServerWarning);
            }

            ObservationContextMenuFactory contextMenuFactory = new ObservationContextMenuFactory(entity);
            // The menu is built for this entity, skipping the ids in contextMenuOmissions and
            // passing the credentials captured at creation.
            contextMenuFactory.constructMenu(this, mCredentialsOnCreate, menu, contextMenuOmissions);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (mSelectedIndexOfLastTouch != -1) {
            Observation entity = currentLibraryFragment().getEntity(mSelectedIndexOfLastTouch);
            if (entity != null) {
                // The cast follows the tab type, so mSelectedPhoto or mSelectedVideo is only
                // updated while that tab is visible, and the share cases below read it.
                if (currentLibraryFragment().getType() == Observation.Type.PHOTO) {
                    mSelectedPhoto = (PhotoObservation) entity;
                } else if (currentLibraryFragment().getType() == Observation.Type.VIDEO) {
                    mSelectedVideo = (VideoObservation) entity ;
                }

                // Offload anything not implemented explicitly in this activity
                ObservationContextMenuFactory contextMenuFactory = new ObservationContextMenuFactory(entity);
                // The factory handles its own actions first. Only when it returns false does this
                // switch run.
                if (!contextMenuFactory.tryDefaultActionResponse(this, item.getItemId())) {
                    switch (item.getItemId()) {
                        case ObservationContextMenuFactory.ACTION_VIEW:
                            if (entity.getTypeEnum() == Observation.Type.REPORT) {
                                viewReport((ReportObservation) entity);
                            }
                            break;
                        case ObservationContextMenuFactory.ACTION_DELETE:
                            Dialog dialog = createDeleteSelectedDialog(entity);
                            dialog.show();
                            break;
                        case ObservationContextMenuFactory.ACTION_SHARE_PHOTO:
                            sharePhoto(mSelectedPhoto);
                            break;
                        case ObservationContextMenuFactory.ACTION_SHARE_VIDEO:
                            shareVideo(mSelectedVideo);
                            break;
                        case ObservationContextMenuFactory.ACTION_SET_VOICE_CAPTION:
                            setVoiceCaption(entity);
                            break;
                        default:
                            break;
                    }
                }
                // The event counts as consumed whenever an entity was found, even if no case
                // matched.
                return true;
            } else {
                Timber.e("Error - null entity found for touch index %s", mSelectedIndexOfLastTouch);
            }
        }
        return false;
    }

    /**
     * Opens the report read-only. For uploaded reports that are not collaborative, the stored
     * answers are fetched from the server first and added as "server_answers". Local or
     * collaborative reports open straight away.
     */
    private void viewReport(final ReportObservation report) {
        final Intent intent = new Intent(LibraryActivity.this, NativeReportsActivity.class);
        intent.putExtra("formId", report.getFormID());
        intent.putExtra("formEditMode", false);
        intent.putExtra("formHash", report.getDataHash());

        if (report.isUploaded() && !report.isCollaborative()) {
            // Need to get answer blob from the server
            configureAndShowProgressDialog(getString(R.string.contacting_server));
            // Any failure to read the answers still opens the report, just without server answers
            // and with an error toast.
            AsignAPIManager.getInstance().requestReportAnswers(mCredentialsOnCreate, report.getAnswerID(), (success, body, statusCode) -> {
                String answersJson = null;
                try {
                    // Reads body.observation.meta.Answers. A missing level or a body that is not
                    // JSON throws JSONException and leaves answersJson null.
                    answersJson = new JSONObject(body).getJSONObject("observation")
                            .getJSONObject("meta").getJSONObject("Answers").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (answersJson != null) {
                    // Pass the server answers to the NativeReportsActivity
                    Timber.d("Success! Put sync answers in %s", answersJson);
                    intent.putExtra("server_answers", answersJson);
                } else {
                    GlobalToaster.makeErrorToast(getString(R.string.report_unable_to_sync), Gravity.BOTTOM);
                }

                // The API callback is not assumed to be on the UI thread, so dismissing the dialog
                // and starting the activity are posted to it.
                LibraryActivity.this.runOnUiThread(() -> {
                  progressDialog.dismiss();
                  startActivity(intent);
                });
            });
        } else {
            startActivity(intent);
        }
    }

    /**
     * One dialog is reused across calls. Indeterminate is set only on creation, and the message is
     * replaced each time.
     */
    private void configureAndShowProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        // Dismissing is the only effect, so the stored voice caption and its sync jobs are left
        // unchanged.
        dialog.dismiss();
    }

    @Override
    public void onSave(final DialogFragment dialog, boolean captionWithPendingSyncJobWasDeleted) {
        if (mSelectedIndexOfLastTouch != -1) {
            // The entity is found again from the last touched index when the user saves, so the
            // index must still point at the item the dialog was opened for.
            Observation entity = currentLibraryFragment().getEntity(mSelectedIndexOfLastTouch);

            // Drops the pending voice caption sync job for this entity, so a caption that no longer
            // exists is not synced.
            if (captionWithPendingSyncJobWasDeleted) {
                AppDatabaseRoom.getInstance().emSyncJobDao().delete(entity.getId(), EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION, entity.getTypeEnum());
            }

            // Passes the dialog's file name as is. A null name is saved as the voice caption file
            // and no sync job is queued.
            saveNewVoiceCaption(entity, ((VoiceCaptionCreateDialog)dialog).getVoiceCaptionFileName());
        }
        else
            GlobalToaster.makeErrorToast(getString(R.string.voice_caption_save_error), Gravity.CENTER);

        dialog.dismiss();
    }

    private void setVoiceCaption(Observation selectedEntity) {

        // Hands the dialog the existing caption file path, or null when there is none, and whether
        // the entity is already uploaded.
        VoiceCaptionCreateDialog.newInstance(getVoiceCaptionFilePath(selectedEntity), selectedEntity.isUploaded()).show(
                getFragmentManager(), "creating_voice_caption ");
    }

    /**
     * Reloads the row under its row lock before changing it, so the save starts from the latest
     * stored values rather than the copy in the tab. The tab item is then refreshed. A sync job is
     * queued only for a non-null file, and background sync starts only for uploaded entities.
     * Types other than photo and video are ignored.
     */
    private void saveNewVoiceCaption(Observation selectedEntity, String newVoiceCaptionFileName) {

        if (selectedEntity.getTypeEnum() == Observation.Type.PHOTO) {
            PhotoObservation obs = (PhotoObservation) selectedEntity;
            obs.getClassTableRowLock().lockForID(obs.getId());
            PhotoObservation fresh = (PhotoObservation) obs.reload();
            fresh.setVoiceCaptionFile(newVoiceCaptionFileName);
            fresh.save();
            fresh.getClassTableRowLock().unlockForID(fresh.getId());

            updateAdapterItem(fresh);

            // For an entity not yet uploaded, the job is queued but no sync is started.
            if (newVoiceCaptionFileName != null) {
                EMSyncManager.getInstance().appendSyncJob(
                        new EMSyncJob(Observation.Type.PHOTO, fresh.getId(), EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION, false));

                if (selectedEntity.isUploaded()) {
                    EMSyncManager.getInstance().syncBackground(this);
                }
            }
            return;
        }

        if (selectedEntity.getTypeEnum() == Observation.Type.VIDEO) {
            VideoObservation obs = (VideoObservation) selectedEntity;
            obs.getClassTableRowLock().lockForID(obs.getId());
            VideoObservation fresh = (VideoObservation) obs.reload();
            fresh.setVoiceCaptionFile(newVoiceCaptionFileName);
            fresh.save();
            fresh.getClassTableRowLock().unlockForID(fresh.getId());

            updateAdapterItem(fresh);

            if (newVoiceCaptionFileName != null) {
                EMSyncManager.getInstance().appendSyncJob(
                        new EMSyncJob(Observation.Type.VIDEO, fresh.getId(), EMSyncJob.SYNC_DATA_TYPE_VOICE_CAPTION, false));

                if (selectedEntity.isUploaded()) {
                    EMSyncManager.getInstance().syncBackground(this);
                }
            }
        }
    }

    /**
     * Returns null unless the entity is a photo or video that has a voice caption.
     */
    private String getVoiceCaptionFilePath(Observation selectedEntity) {

        String voiceCaptionPath = null;

        if (selectedEntity.getTypeEnum() == Observation.Type.PHOTO) {
            PhotoObservation photo = (PhotoObservation) selectedEntity;
            if (photo.hasVoiceCaption())
                voiceCaptionPath = photo.getVoiceCaptionFile();
        }

        if (selectedEntity.getTypeEnum() == Observation.Type.VIDEO) {
            VideoObservation video = (VideoObservation) selectedEntity;
             if (video.hasVoiceCaption())
                 voiceCaptionPath = video.getVoiceCaptionFile();
        }
        return voiceCaptionPath;
    }

    /**
     * Changes only the visible tab, so the entity is expected to belong to the tab type currently
     * shown.
     */
    private void updateAdapterItem(Observation selectedEntity) {
        currentLibraryFragment().refreshEntity(selectedEntity);
    }

    /**
     * Set by processSelection when captions are missing, and cleared after the bulk caption dialog
     * returns.
     */
    private List<Observation> bulkSendList = null;

    @Override
    public void onTextBoxDialogResult(androidx.fragment.app.DialogFragment dialog, boolean ok, String text) {
        // A dialog tagged "caption" edits the caption of the last touched item. Any other tag is
        // handled as the bulk caption dialog.
        if (dialog.getTag().equals("caption")) {
            if (mSelectedIndexOfLastTouch == -1) {
                Timber.e("SelectedIndexOfLastTouch is invalid for caption text box result??? Programming fault..");
                return;
            }
            Observation entity = currentLibraryFragment().getEntity(mSelectedIndexOfLastTouch);
            if (entity instanceof CaptionedObservation) {
                long entityId = entity.getId();
                // Cancel or null text changes nothing and queues no sync.
                if (ok && text != null) {
                    // Lock, reload, set and save, in that order, so the caption is written onto
                    // the latest stored row.
                    entity.getClassTableRowLock().lockForID(entityId);
                    Observation fresh = entity.reload();
                    CaptionedObservation freshCaptioned = (CaptionedObservation) fresh;
                    freshCaptioned.setCaption(text);
                    fresh.save();
                    entity.getClassTableRowLock().unlockForID(entityId);
                    Timber.i("Entity caption set to %s", text);

                    // update caption (post-upload) on the server where applicable.
                    EMSyncJob job = new EMSyncJob(entity.getTypeEnum(), entityId, EMSyncJob.SYNC_DATA_TYPE_CAPTION, false);
                    job.setNotifyUser(true);
                    EMSyncManager.getInstance().appendSyncJob(job);
                    EMSyncManager.getInstance().syncBackground(this);
                }
            }
        } else {
            Timber.d("Return from bulk caption dialog");
            // handle result of bulk upload and missing captions.
            if (bulkSendList != null) {
                finaliseUpload(bulkSendList, text); // (text will be null if no captions added)
                bulkSendList = null;
            }
        }
    }

    /**
     * Only observations that are not uploaded and are captioned types get readyToUpload set.
     * Others are left as they are. The bulk caption fills only empty captions: with addCaption
     * "Bench", a photo captioned "Sign" keeps "Sign", and one with an empty caption becomes
     * "Bench".
     */
    private void finaliseUpload(List<Observation> selection, String addCaption) {
        // This will mark selected observations as Ready To Upload
        for (Observation e : selection) {
            if (!e.isUploaded()) {
                if (e instanceof CaptionedObservation) {
                    // bulk add the caption from the bulk send caption dialog
                    e.getClassTableRowLock().lockForID(e.getId());
                    Observation f = e.reload();
                    f.setReadyToUpload(true);
                    CaptionedObservation captioned = (CaptionedObservation) f;
                    String originalCaption = captioned.getCaption();
                    if (addCaption != null && (originalCaption == null || originalCaption.length() == 0)) {
                        captioned.setCaption(addCaption);
                    }
                    f.save();
                    e.getClassTableRowLock().unlockForID(e.getId());
                }
            }
        }
        // The upload job is started even when no observation was marked in the loop.
        AsignWorkManager.getInstance().startEntityUploadJob(getApplicationContext(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only photo shares write TEMP_PICTURE. The file is deleted
        // after 10 s whatever the result code, which gives the receiving app time to read it
        // through the content URI.
        if (requestCode == SHARE_PHOTO_REQUEST) {
            // Delete the temporary picture after a delay.
            new java.util.Timer().schedule(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {
                            File f = new File(FileManager.getMediaPath(LibraryActivity.this.getBaseContext()), TEMP_PICTURE);
                            f.delete();
                        }
                    },
                    10000
            );
        }
    }

    /**
     * Keeps the fragment instances it was given in two parallel lists. getItem returns those same
     * instances, so refreshData and currentSelection reach the fragments built in setupViewPager.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<LibraryFragment2> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            // With this behavior only the visible fragment is moved to the resumed state, and the
            // others stay started.
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public LibraryFragment2 getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The fragment and its title share one index, so both lists must always be added to
         * together.
         */
        void addFragment(LibraryFragment2 fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private LibraryFragment2 currentLibraryFragment() {
        // The pager position is used directly as the adapter index.
        return tabAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * The positive button carries the cancel label and only dismisses. The negative button carries
     * the delete label and deletes. The caller shows the returned dialog.
     */
    private Dialog createDeleteSelectedDialog(final Observation selectedEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setMessage(getResources().getString(R.string.delete_query));
        builder.setPositiveButton(getResources().getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
        builder.setNegativeButton(getResources().getString(R.string.delete), (dialog, id) -> {
            deleteEntity(selectedEntity);
            dialog.dismiss();
        });
        return builder.create();
    }

    //// Photo and video sharing.

    private Uri saveTemporaryPicture(PhotoObservation selectedEntity) {
        Uri contentUri = null;

        FileManager fileManager = FileManager.getInstance(getApplicationContext());
        FileManager.EncryptedFile encryptedFile = fileManager.getEntityFile(selectedEntity);

        try (InputStream anIs = encryptedFile.openForReading()) {

            // Decode a downsampled copy of the image
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inSampleSize 4 decodes every fourth pixel in each direction: a 4000 by 3000 photo
            // becomes 1000 by 750.
            opt.inSampleSize = 4;
            Bitmap b = ImageUtil.saferDecodeStream(anIs, null, opt);

            // Save image in the media folder
            File file = new File(FileManager.getMediaPath(getApplicationContext()), TEMP_PICTURE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

            // A content URI lets the receiving app read the file without direct file access.
            // onActivityResult deletes the file later.
            contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contentUri;
    }

    /**
     * Shares the downsampled JPEG. A link to the observation is added only when the server URI is
     * non-empty.
     */
    private void sharePhoto(PhotoObservation selectedEntity) {
        Uri uri = saveTemporaryPicture(selectedEntity);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_photo_subject));
        if (selectedEntity.getServerURI() != null && selectedEntity.getServerURI().length() > 0) {
            // The link is built from the server host, an optional port and the signature. With
            // port 8443 the host is followed by ":8443", and with a port of 0 or below no port
            // part is added. Locale.US keeps the port digits ASCII.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "https://%s%s/signs/display/%s",
                    selectedEntity.serverHost(), getPrefs().httpsPort() > 0 ?
                            String.format(Locale.US, ":%d", getPrefs().httpsPort()) : "", selectedEntity.getSignature()));
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        startActivityForResult(intent, SHARE_PHOTO_REQUEST);
    }

    /**
     * Attaches no file. Only the server link is shared, as plain text. Without a server URI an
     * error toast is shown and nothing is shared.
     */
    private void shareVideo(VideoObservation selectedEntity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_video_subject));
        if (selectedEntity.getServerURI() != null && selectedEntity.getServerURI().length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.getDefault(), "https://%s%s/signs/display/%s",
                    selectedEntity.serverHost(), getPrefs().httpsPort() > 0 ?
                            String.format(Locale.US, ":%d", getPrefs().httpsPort()) : "", selectedEntity.getSignature()));
            intent.setType("text/plain");
            startActivityForResult(intent, SHARE_VIDEO_REQUEST);
        } else {
            GlobalToaster.makeErrorToast(getString(R.string.video_server_link_not_found), Gravity.CENTER);
        }
    }

    ////

    public static Set<String> getUsersWithStoredData(Context context) {
        Set<String> res = new HashSet<>();
        // Loads every row of each table on the calling thread.
        List<PhotoObservation> photos = AppDatabaseRoom.getInstance().photoObservationDao().getAll();
        List<VideoObservation> videos = AppDatabaseRoom.getInstance().videoObservationDao().getAll();
        List<ReportObservation> reports = AppDatabaseRoom.getInstance().reportObservationDao().getAll();
        List<TextObservation> texts = AppDatabaseRoom.getInstance().textObservationDao().getAll();

        for (Observation ph : photos)
            if (!ph.isDeleted())
                res.add(ph.getUsername());
        for (Observation v : videos)
            if (!v.isDeleted())
                res.add(v.getUsername());
        for (Observation rp : reports)
            if (!rp.isDeleted())
                res.add(rp.getUsername());
        for (Observation te: texts)
            if (!te.isDeleted())
                res.add(te.getUsername());
        List<Track> hikes = AppDatabaseRoom.getInstance().trackDao().getAllTracks();
        for (Track h : hikes)
            res.add(h.username);

        return res;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        // Kept in a field so the task callbacks and setProgressMenuItemVisibility can show or hide
        // it later.
        progressMenuItem = menu.findItem(R.id.item_progress);

        // initialize and set view:
        progressMenuItem.getActionView().setOnClickListener(v -> {
            // Places the dialog just below the action view: a view at y 20 with height 48 gives
            // 68.
            VideoProgressDialog progressDialog = VideoProgressDialog.newInstance((int) (progressMenuItem.getActionView().getY() + progressMenuItem.getActionView().getHeight()));
            progressDialog.show(getFragmentManager(), "Dialog");
        });

        // Needed here because onResume can run before the menu exists, while progressMenuItem is
        // still null.
        setProgressMenuItemVisibility();

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Basic mode or opening from a new observation hides bulk delete and upload.
        if(isBasicASIGN || openedFromNewObs) {
            menu.findItem(R.id.item_delete).setVisible(false);
            menu.findItem(R.id.item_upload).setVisible(false);
        }

        // This feature flag hides the help menu item.
        if(AsignManager.instance().canFindFeature("FEATURE_HELP_BUBBLES_HIDDEN"))
            menu.findItem(R.id.item_info).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.item_delete) {
            // Entering bulk delete: the shared flag is set before refreshData, so the tabs redraw
            // with selection, and only the delete button shows.
            currentAction = Actions.BulkDelete;
            setSelectionMode(true);
            refreshData();
            btnDelete.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
            selectionButtonLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (itemId == R.id.item_upload) {
            // Bulk upload mirrors bulk delete, but only the send button shows.
            currentAction = Actions.BulkUpload;
            setSelectionMode(true);
            refreshData();
            btnSend.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            selectionButtonLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (itemId == R.id.item_info) {
            HelpBubbleOverlayDialog instance = HelpBubbleOverlayDialog.getInstance(this);
            // A single help message with no anchor view.
            instance.setupProgram(new String[]{getString(R.string.gallery_help)}, new View[]{null}, this);
            instance.presentHelpBubblesOnActivity(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Observation entity = currentLibraryFragment().getEntity(mSelectedIndexOfLastTouch);
        // The list position is used as the Priority ordinal, so the list must follow the order of
        // Priority.values(). The target is the last touched item in the visible tab.
        Priority priority = Priority.values()[position];
        ObservationContextMenuFactory.setPriority(this, priority, entity);
    }

    /**
     * Visible while the current task of the video or the ffmpeg manager is unfinished. Photo tasks
     * are not checked.
     */
    private void setProgressMenuItemVisibility() {
        if (progressMenuItem != null) {
            FlowTask vTask = AsignManager.instance().videoProcessingTaskManager().getCurrentTask();
            FlowTask ffTask = AsignManager.instance().ffmpegProcessingTaskManager().getCurrentTask();

            if ((vTask != null && !vTask.getLatestStatus().isFinished) || (ffTask != null && !ffTask.getLatestStatus().isFinished)) {
                progressMenuItem.setVisible(true);
            } else {
                progressMenuItem.setVisible(false);
            }
        }
    }

    private void deleteEntity(Observation selectedEntity) {
        // Removes the entity's collection relationships first, so no collection keeps pointing at
        // it.
        List<CollectionRelationship> relationships =
                AppDatabaseRoom.getInstance().collectionDao().getAllRelationshipsForObservationID(selectedEntity.getId());
        for (CollectionRelationship r : relationships) {
            r.remove();
        }

        // Uploaded entities are only flagged as deleted and saved, so the server delete job can
        // still find them. Local-only entities are removed at once.
        if (selectedEntity.isUploaded()) {
            selectedEntity.setDeleted(true);
            selectedEntity.save();

            // Launch the server delete job immediately.
            AsignWorkManager.getInstance().startEntityDeleteJob(selectedEntity, 0);
        } else {

            // mobile only delete here, we can do it now
            selectedEntity.remove();
        }

        // Runs for both kinds of delete, followed by a full refresh of all tabs.
        EntityRepositoryUtil.removeEntity(this, selectedEntity);

        refreshData();
    }
}
