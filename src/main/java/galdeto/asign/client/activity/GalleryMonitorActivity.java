/*
 * Settings screen for the gallery monitor: one switch starts or stops LiveImportService, and the
 * other controls write the upload, geotag, move-or-copy mode and caption preferences as soon as
 * they change. Starting first checks gallery permissions, then asks for them through one of two
 * launchers picked by SDK level, and a denial turns the switch back off, which runs the stop
 * branch. After each start, a dialog may ask whether to keep the stored caption, unless the
 * caption was already edited or answered during this activity instance. The help menu item shows
 * bubbles next to the main controls.
 */
package galdeto.asign.client.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import galdeto.asign.client.R;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.permissions.PermissionsRequestManager;
import galdeto.asign.client.service.LiveImportService;
import galdeto.asign.client.skin.AsignSkinManager;

import java.util.Map;

import timber.log.Timber;

public class GalleryMonitorActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private TextView mStatusTextView;
    private SwitchCompat mSwitchUpload;
    private SwitchCompat mSwitchGeoTag;
    private SwitchCompat mSwitchStart;
    private Spinner mSpinnerImportMode;
    private EditText mCaptionText;
    /**
     * Set by any caption edit or by either answer in the reuse dialog, and never cleared, so the
     * dialog appears at most once for each activity instance.
     */
    private boolean hasChangedCaptionThisTime;

    /**
     * Spinner positions: onCreate selects 0 when moving is enabled and 1 otherwise, and the
     * selection listener saves "move" exactly when the position equals kLiveImportModeMove.
     */
    private final int kLiveImportModeMove = 0;
    private final int kLiveImportModeCopy = 1;


    /**
     * Registered in a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires; this single-permission form is used below
     * TIRAMISU.
     */
    ActivityResultLauncher<String> permissionResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        //granted
        if(isGranted) {
            launchLiveImportService();
        }
        else {
            mSwitchStart.setChecked(false);
            GlobalToaster.makeErrorToast(getResources().getString(R.string.permissions_request_no_storage), Gravity.CENTER);
        }
    });

    ActivityResultLauncher<String[]> permissionsResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
            isGranted -> {
                // Any denied entry blocks the start, so with two permissions, one granted and one
                // denied, isGrant ends false; an empty result map leaves it true and starts the
                // service.
                boolean isGrant = true;
                for (Map.Entry<String,Boolean> x : isGranted.entrySet()) {
                    if (!x.getValue())
                        isGrant = false;
                }
                if(isGrant) {
                    launchLiveImportService();
                }
                else {
                    // Unchecking the switch runs mSwitchPollingChangedListener with false, which
                    // stops the service and sets the status text back to off.
                    mSwitchStart.setChecked(false);
                    GlobalToaster.makeErrorToast(getResources().getString(R.string.permissions_request_no_storage), Gravity.CENTER);
                }
            });

    private final CompoundButton.OnCheckedChangeListener mSwitchPollingChangedListener = (v, b) -> {
        // Runs before the branch, so the status shows on as soon as the switch is checked, even
        // while a permission request is still pending.
        setStatusText();
        if(b) {
            if(PermissionsRequestManager.checkGalleryPermissions(this))
                launchLiveImportService();
            else {
                // Below TIRAMISU only the first entry of the gallery permission array is
                // requested; from TIRAMISU on, the whole array is requested together.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    permissionResultLauncher.launch(PermissionsRequestManager.getGalleryPermissionsArray()[0]); //launch permission request
                else
                    permissionsResultLauncher.launch(PermissionsRequestManager.getGalleryPermissionsArray()); //launch permission request
            }
        } else {
            Timber.d("Stopping Gallery Monitor service");
            Intent intent = new Intent(getApplicationContext(),LiveImportService.class);
            stopService(intent);
        }
    };

    private void launchLiveImportService() {
        // The stored collection id is set to -1 on every start, before the service is launched.
        getUserPreferences().setGalleryMonitorCollectionId(-1);
        Timber.d("Starting Gallery Monitor service");
        Intent intent = new Intent(getApplicationContext(),LiveImportService.class);
        startService(intent);

        // Asked only when a caption is stored and it was not edited or answered earlier in this
        // instance; the service has already been started when the dialog appears.
        if(!hasChangedCaptionThisTime
                && getUserPreferences().captionStringForAutoImport().length() > 0) {
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(getString(R.string.gallery_monitor_reuse_caption_query))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.no), (dialog1, which) -> {
                        getUserPreferences().setCaptionStringForAutoImport("");
                        // Clearing the field also fires the caption TextWatcher, which stores the
                        // empty caption and sets the flag a second time.
                        mCaptionText.setText("");
                        hasChangedCaptionThisTime = true;
                    })
                    .setPositiveButton(getString(R.string.yes), (dialog12, which) -> hasChangedCaptionThisTime = true)
                    .create();
            dialog.show();
        }
    }

    private final CompoundButton.OnCheckedChangeListener mSwitchUploadChangedListener = (compoundButton, checked) -> getUserPreferences().setUploadOnAutoImportEnabled(checked);

    private final CompoundButton.OnCheckedChangeListener mSwitchGeoTagChangedListener = (compoundButton, checked) -> getUserPreferences().setGeoTaggingOnAutoImportEnabled(checked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDefaultMenu = true;

        // default view definitions
        int layout = R.layout.default_gallery_monitor;
        boolean usingDefaultLayout = false;

        // get view definitions from skin if possible, else use default
        try {
            layout = AsignSkinManager.getValue(AsignSkinManager.Key.LayoutGalleryMonitor);
        } catch (AsignSkinManager.AsignSkinException asignSkinException) {
            usingDefaultLayout = true;
        }

        setContentView(layout);

        if(usingDefaultLayout) {
            // use default views
            mSwitchStart = findViewById(R.id.galleryMonitor_startSwitch);
            mSwitchUpload = findViewById(R.id.galleryMonitor_sendSwitch);
            mSwitchGeoTag = findViewById(R.id.galleryMonitor_gpsSwitch);
            mSpinnerImportMode = findViewById(R.id.galleryMonitor_importModeSpinner);
            mCaptionText = findViewById(R.id.galleryMonitor_captionEditText);
            mStatusTextView = findViewById(R.id.galleryMonitor_statusTextView);
        } else {
            // get skin views by their keys
            mSwitchStart = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewGalleryMonitorStartSwitch));
            mSwitchUpload = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewGalleryMonitorSendSwitch));
            mSwitchGeoTag = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewGalleryMonitorGPSSwitch));
            mSpinnerImportMode = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewGalleryMonitorImportModeSpinner));
            mCaptionText = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewGalleryMonitorCaptionEditText));
            mStatusTextView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewGalleryMonitorStatusTextView));
        }

        // The stored state is applied before any listener is attached, so filling in the controls
        // does not start or stop the service or rewrite the preferences.
        mSwitchStart.setChecked(LiveImportService.isActive());
        mSwitchStart.setOnCheckedChangeListener(mSwitchPollingChangedListener);
        mSwitchUpload.setChecked(getUserPreferences().isUploadOnAutoImportEnabled());
        mSwitchUpload.setOnCheckedChangeListener(mSwitchUploadChangedListener);
        mSwitchGeoTag.setChecked(getUserPreferences().isGeoTaggingOnAutoImportEnabled());
        mSwitchGeoTag.setOnCheckedChangeListener(mSwitchGeoTagChangedListener);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.liveImportModes,
                R.layout.custom_item_spinner);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerImportMode.setAdapter(adapter);
        mSpinnerImportMode.setSelection(getUserPreferences().isMovingMediaOnAutoImportEnabled() ? 0 : 1);
        mSpinnerImportMode.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> adapterView, final View view,
                                               final int i, final long l) {
                        getUserPreferences().setMovingMediaOnAutoImportEnabled((i == kLiveImportModeMove));
                    }

                    @Override
                    public void onNothingSelected(final AdapterView<?> adapterView) {
                    }
                });

        // The saved caption is set before the watcher is added, so loading it does not count as an
        // edit and the reuse dialog can still appear.
        mCaptionText.setText(getUserPreferences().captionStringForAutoImport());
        mCaptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke is saved right away; there is no separate save step.
                getUserPreferences().setCaptionStringForAutoImport(s.toString());
                hasChangedCaptionThisTime = true;
            }
        });

        setStatusText();
    }

    private void setStatusText() {
        mStatusTextView.setText(mSwitchStart.isChecked() ? getResources().getString(R.string.on) : getResources().getString(R.string.off));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_info) {
            // Strings and views are paired by index: the first help text has no anchor view, and
            // the last one is shown at the import mode spinner; the caption field has no bubble.
            String[] strings = {
                    getString(R.string.gallery_monitor_help_1),
                    getString(R.string.gallery_monitor_help_2),
                    getString(R.string.gallery_monitor_help_3),
                    getString(R.string.gallery_monitor_help_4),
                    getString(R.string.gallery_monitor_help_5)
            };
            View[] views = {
                    null,
                    mSwitchStart,
                    mSwitchUpload,
                    mSwitchGeoTag,
                    mSpinnerImportMode
            };
            this.presentHelpBubbles(strings, views);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
