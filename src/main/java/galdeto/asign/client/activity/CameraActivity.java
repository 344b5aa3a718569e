/*
 * Runs the camera screen: it shows a live preview, takes photos, records video and imports one
 * image or video from the device library, then asks the user through a send dialog whether to
 * send, save, retake or discard. The pending media sits in shared fields until a dialog callback
 * reads them. Capture or import sets mPhotoJPEG, mVideoRecordingFilePath or
 * importedVideoMediaEntry, plus isMediaTypeVideo, isMediaImported and mediaLocation;
 * resetMediaFields clears the three media fields. The surface callbacks open, configure and
 * release the camera. onResume and onPause register and unregister the compass, environment
 * sensors and save-task listeners. A save builds photo or video metadata and schedules a
 * PhotoSaveTask or VideoSaveTask, whose progress drives the saving spinner.
 */
package galdeto.asign.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.camera.CameraSettingsLayout;
import galdeto.asign.client.camera.CameraUtils;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.SendDialogFragment;
import galdeto.asign.client.dialog.SingleSelectionListDialogFragment;
import galdeto.asign.client.flowtask.FlowTask;
import galdeto.asign.client.flowtask.PhotoSaveTask;
import galdeto.asign.client.flowtask.VideoSaveTask;
import galdeto.asign.client.image.RegionImage;
import galdeto.asign.client.image.RegionSpec;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.media.MediaHelper;
import galdeto.asign.client.media.Storage;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.CGTools;
import galdeto.asign.client.util.DateTimeHelper;
import galdeto.asign.client.util.PhotoMetaData;
import galdeto.asign.client.util.VideoClipMetaData;
import galdeto.asign.comms.api.Priority;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class CameraActivity
        extends BaseActivity
        implements
        SurfaceHolder.Callback,
        FlowTask.Listener,
        CameraUtils.Listener,
        CameraSettingsLayout.Listener,
        View.OnClickListener,
        SmartLocation.CompassUpdateListener,
        SingleSelectionListDialogFragment.Listener,
        SendDialogFragment.SendDialogListener {
    static {
        // Runs once when the class loads, before any instance inflates a layout, so AppCompat can
        // load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Boolean extra. When true, onCreate makes a new collection for this session, and
     * onBackPressed deletes it if it is still empty and no save task is running.
     */
    public static final String kExtraFromMainMenuBool = "FROM_MAIN_MENU";
    /**
     * Only the presence of this key is checked, not its value. If present, onCreate switches to
     * video mode once the views exist.
     */
    public static final String kExtraOpenInVideo = "OPEN_IN_VIDEO";
    /**
     * Boolean extra. When true, back is refused while the saving spinner is visible.
     */
    public static final String kExtraDisallowExitDuringPhotoProcessing = "NO_EXIT_DURING_PROCESSING";
    /**
     * Name handed to createObservationSet for the collection made in standalone mode.
     */
    private static final String kCameraActivityCollectionName = "Collection ";
    // keycodes
    private static final int ACTION_BTN_KEY_CODE = 500;

    /**
     * Kind of media waiting in the send dialog. It picks saveVideo over savePicture and hides the
     * voice caption option for video. It differs from isVideoModeEnabled, which is only the screen
     * mode.
     */
    private boolean isMediaTypeVideo;
    private boolean disallowExitDuringProcessing;
    /**
     * True when the pending media came from the device library. savePicture then keeps the file's
     * own metadata, and the callers of saveVideo then pass removeOriginal as false.
     */
    private boolean isMediaImported;
    /**
     * Current screen mode, flipped by togglePhotoVideo. It picks photo or video for the action key
     * and tap-to-shoot.
     */
    private boolean isVideoModeEnabled;
    /**
     * Set true in surfaceDestroyed and false at the end of surface setup. It stops rotation work
     * without a camera and skips the send dialog when recording ends after the surface is gone.
     */
    private boolean surfaceIsDestroyed;
    private ConstraintLayout mPhotoToolsLayout;
    private RelativeLayout mVideoToolsLayout;
    private ImageButton mImageButtonShutter;
    private ImageButton mRecordVideoImageButton;
    private ImageButton mSwitchImageButton;
    private ImageButton importMediaButton;
    private CameraSettingsLayout cameraSettingsLayout;
    /**
     * Created for each recording in configureTimer and cancelled in onVideoRecordingStopped.
     */
    private Timer mTimer;
    private SurfaceHolder mCameraSurfaceHolder;
    private CameraUtils cameraUtils;

    /**
     * JPEG bytes of the pending photo, from a capture or from an imported file. It is null when no
     * photo is pending.
     */
    private byte[] mPhotoJPEG;

    private TextView mElapsedTimeTextView;
    private TextView locationText;
    private TextView locationStatusText;
    private TextView accuracyText;
    private TextView directionText;
    private ProgressBar savingSpinner;
    private ImageView videoRecordingIndicator;

    private SendDialogFragment sendDialog;
    private List<String> availableResolutions;

    /**
     * Seconds shown while recording. The timer adds one each second, and onCameraReset sets it
     * back to zero in video mode.
     */
    private long mVideoDurationSeconds;
    protected int locationFormat;

    /**
     * Debounce for the hardware action key. A held key repeats onKeyDown, but only the first press
     * after a key-up fires.
     */
    boolean actionBtnHasReleased = true;
    private boolean standaloneActivityMode = false;

    /**
     * Set from SmartLocation when a photo is taken, when recording starts, or from an imported
     * file's metadata. It is also replaced by a location chosen in the dialog.
     */
    int mediaOrientation;
    private Location mediaLocation = null;
    /**
     * Compass direction frozen when the photo was taken, so savePicture uses that value even if
     * the device turns while the dialog is open.
     */
    private int mediaHeading = 0;
    /**
     * Frame rate read from an imported video file. It is used in place of the camera's rate when
     * that video is saved.
     */
    private float frameRate;

    // environment sensors
    protected SensorManager mSensorManager;
    /**
     * Latest reading from the environment sensors, or null when none has arrived since onResume.
     * Null values are left out of photo metadata.
     */
    protected Float mSensorPressure = null;
    protected Float mSensorTemperature = null;

    /**
     * Counts compass callbacks so that only every tenth one updates the direction display.
     */
    private int skitterPreventionCount = 0;
    /**
     * Text colour restored to the location status once a location arrives. It stays white until
     * resetLocationDisplay records the direction text's colour.
     */
    private int originalTextColour = Color.WHITE;
    /**
     * Camera direction in degrees derived from the compass. It is copied into photo metadata and
     * into the bearing of a recorded video's location.
     */
    protected int currentCameraDirection = 0;

    /**
     * Replaced by a fresh instance on each capture or image import, then filled in further by
     * savePicture.
     */
    private PhotoMetaData photoMetaData = new PhotoMetaData();
    private VideoClipMetaData videoMetaData = new VideoClipMetaData();
    /**
     * Output path of the current recording. It starts as an empty string and becomes null after
     * resetMediaFields; shouldDialogRemainVisible treats both as no pending video.
     */
    private String mVideoRecordingFilePath = "";
    /**
     * Collection that saved media is filed under. It is a new collection in standalone mode,
     * otherwise the user's current one.
     */
    private long currentObsSetID;
    private MediaHelper.MediaEntry importedVideoMediaEntry;

    /**
     * Holds the pending location-format subscription. It is cleared on each location update and
     * disposed in onDestroy.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Permission flow below API 33, used by checkMediaReadPermissions. If storage read access is
     * granted the picker opens, otherwise a warning toast is shown.
     */
    private ActivityResultLauncher<String> requestPermissionLauncherPreTiramisu =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    importMediaFromDeviceLibrary();
                } else {
                    showMediaFileAccessPermissionWarning();
                }
            });

    /**
     * Permission flow from API 33 on, asking for image and video read access together. The picker
     * opens only if every entry in the result map is true; an empty map also counts as granted.
     */
    private ActivityResultLauncher<String[]> requestPermissionLauncherPostTiramisu =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
                boolean permissionsGranted = true;
                for (Map.Entry<String, Boolean> entry : isGranted.entrySet()) {
                    if (!entry.getValue()) {
                        permissionsGranted = false;
                    }
                }
                if (permissionsGranted) {
                    importMediaFromDeviceLibrary();
                } else {
                    showMediaFileAccessPermissionWarning();
                }
            });

    /**
     * Sets up the screen in order: layout, intent extras, target collection, camera listener,
     * sensor manager, view wiring, and finally the optional switch to video. Setting up the views
     * must come after setContentView, and the video switch must come after setting up the views
     * because it touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        usesSmartLocation = true;

        boolean relyOnDefaultLayout = false;
        int viewID;
        // The skin may name a different layout. If it throws, the built-in layout is used, and
        // relyOnDefaultLayout tells setupUI to find views by their fixed ids.
        try {
            viewID = AsignSkinManager.getValue(AsignSkinManager.Key.LayoutCameraActivity);
        } catch (AsignSkinManager.AsignSkinException ase) {
            viewID = R.layout.default_camera;
            relyOnDefaultLayout = true;
        }
        setContentView(viewID);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey(kExtraFromMainMenuBool)) {
                standaloneActivityMode = extras.getBoolean(kExtraFromMainMenuBool);
            }

            if (extras.containsKey(kExtraDisallowExitDuringPhotoProcessing)) {
                disallowExitDuringProcessing = extras.getBoolean(kExtraDisallowExitDuringPhotoProcessing);
            }
        }

        // Standalone sessions get their own collection. Otherwise media joins the collection
        // selected in preferences.
        if (standaloneActivityMode) {
            // create a collection for the media taken here
            currentObsSetID = createObservationSet(kCameraActivityCollectionName);
        } else {
            currentObsSetID = getUserPreferences().getCurrentCollectionId();
        }

        locationFormat = getUserPreferences().locationFormat();

        // The camera helper is a shared instance. Setting this activity as its listener routes
        // capture, recording and reset callbacks here.
        cameraUtils = CameraUtils.getInstance();
        cameraUtils.setListener(this);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        setupUI(relyOnDefaultLayout);

        // togglePhotoVideo flips the mode from false to true here. It falls back to photo mode
        // with an error toast if audio recording permission is missing.
        if (extras != null) {
            if (extras.containsKey(kExtraOpenInVideo)) {
                togglePhotoVideo();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Leaving is blocked in two cases: during a recording, and while a save is in progress if
        // the intent asked for that. Each case shows a toast and returns without calling super.
        if (this.isVideoModeEnabled) {
            if (cameraUtils.isCameraRecordingVideo()) {
                GlobalToaster.makeErrorToast(getString(R.string.video_cant_exit_while_rec), Gravity.BOTTOM);
                return;
            }
        }
        if (this.disallowExitDuringProcessing) {
            if (savingSpinner != null && savingSpinner.getVisibility() == View.VISIBLE) {
                GlobalToaster.makeToast("Please wait for photo to process completely", Gravity.BOTTOM);
                return;
            }
        }
        // A standalone collection is deleted only when neither the photo nor the video task
        // manager has a current task, so a collection still being saved to is kept.
        if (this.standaloneActivityMode) {
            FlowTask nextPhotoTask =
                    AsignManager.instance().photoProcessingTaskManager().getCurrentTask();
            FlowTask nextVideoTask =
                    AsignManager.instance().videoProcessingTaskManager().getCurrentTask();
            if (nextPhotoTask == null && nextVideoTask == null) {
                // clean up the empty collection
                AppDatabaseRoom.getInstance().collectionDao().deleteCurrentSetIfEmpty();
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware keys. Every case returns true so the key is consumed; other keys go
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Captures straight away, unlike takePhoto, so the on-screen shutter button stays
                // enabled.
                cameraUtils.capturePhoto();
                return true;

            // action button: photo or video depending on the current mode
            case ACTION_BTN_KEY_CODE:
                // Fires once per press. The flag is cleared here and set again only in onKeyUp for
                // the same key code.
                if (actionBtnHasReleased) {
                    actionBtnHasReleased = false;
                    if (!isVideoModeEnabled) {
                        takePhoto();
                    } else {
                        recordVideo(); // will start / stop recording automatically
                    }
                }
                return true;

            case KeyEvent.KEYCODE_ZOOM_IN:
                cameraUtils.zoomIn();
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                cameraUtils.zoomOut();
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Re-arms the action key when it is released.
        switch (keyCode) {
            case ACTION_BTN_KEY_CODE:
                actionBtnHasReleased = true;
                return true;

            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Undoes what onResume registered, so save tasks, compass and sensors do not call back
        // into a paused activity.
        super.onPause();
        //Unregister foreground processing task listeners
        AsignManager.instance().videoProcessingTaskManager().removeTaskListener(this);
        AsignManager.instance().photoProcessingTaskManager().removeTaskListener(this);

        SmartLocation.getInstance().unregisterForCompassHeading();

        // stop the sensors
        mSensorManager.unregisterListener(mEnvSensorListener);
        // Readings are dropped so a photo taken after resuming never gets values from before the
        // pause.
        mSensorPressure = null;
        mSensorTemperature = null;
    }

    @Override
    protected void onResume() {
        // Registers listeners for save tasks and compass heading and asks for a quick location fix
        // before the storage check. If storage cannot be written, a toast is shown and the method
        // returns early, so the sensors and the network-location warning are skipped.
        super.onResume();

        // register foreground processing task listeners
        AsignManager.instance().videoProcessingTaskManager().addTaskListener(this);
        AsignManager.instance().photoProcessingTaskManager().addTaskListener(this);

        SmartLocation.getInstance().registerForCompassHeading(SensorManager.SENSOR_DELAY_NORMAL, 0.8f, this);
        SmartLocation.getInstance().requestQuickLastLocationUpdate();
        // Check for storage access - display a warning if not available
        if (!Storage.canWrite()) {
            Toast.makeText(this, R.string.sdcard_unavailable, Toast.LENGTH_LONG).show();
            return;
        }

        // start the sensors
        Sensor psensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        // getDefaultSensor returns null on a device without that sensor. The matching field then
        // stays null, and savePicture leaves that value out.
        Sensor tsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);

        mSensorManager.registerListener(mEnvSensorListener, psensor, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mEnvSensorListener, tsensor, SensorManager.SENSOR_DELAY_NORMAL);

        warnIfNetLocationDisabled();
    }

    /**
     * Finds the views and wires them. The default layout uses fixed ids and also sets up the
     * location texts, recording indicator and import button. A skinned layout gets each id from
     * AsignSkinManager. Both paths then attach the surface callback, set button visibility from
     * features and preferences, and reset the location display.
     */
    private void setupUI(boolean relyOnDefaultLayout) {
        SurfaceView surfaceView;

        if (relyOnDefaultLayout) {
            surfaceView = (SurfaceView) findViewById(R.id.camera_surface_view);

            mSwitchImageButton = (ImageButton) findViewById(R.id.camera_switch_button);

            savingSpinner = (ProgressBar) findViewById(R.id.camera_saving_spinner);
            this.locationStatusText = (TextView) findViewById(R.id.camera_location_status_text);
            this.locationText = (TextView) findViewById(R.id.camera_location_text);
            this.accuracyText = (TextView) findViewById(R.id.camera_accuracy_text);
            this.directionText = (TextView) findViewById(R.id.camera_direction_text);

            // Photo
            mPhotoToolsLayout = (ConstraintLayout) findViewById(R.id.camera_photo_tools_layout);
            mImageButtonShutter = (ImageButton) findViewById(R.id.camera_shutter_button);

            cameraSettingsLayout = (CameraSettingsLayout) findViewById(R.id.camera_settings_layout);

            // Video
            mVideoToolsLayout = (RelativeLayout) findViewById(R.id.camera_video_tools_layout);
            mRecordVideoImageButton = (ImageButton) findViewById(R.id.camera_record_video_button);
            mElapsedTimeTextView = (TextView) findViewById(R.id.camera_elapsed_time_text_view);
            videoRecordingIndicator = (ImageView) findViewById(R.id.video_recording_indicator);

            // Import from gallery
            importMediaButton = (ImageButton) findViewById(R.id.import_image_button);
            // The import button appears only when the feature flag is present. Otherwise it is
            // GONE and gets no click listener.
            if (AsignManager.instance().canFindFeature("FEATURE_GET_DEVICE_IMAGES_FROM_CAMERA_ACTIVITY")) {
                importMediaButton.setVisibility(View.VISIBLE);
                importMediaButton.setOnClickListener(this);
            } else {
                importMediaButton.setVisibility(View.GONE);
            }

        } else {
            surfaceView = (SurfaceView) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraSurfaceView));

            mSwitchImageButton = (ImageButton) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraImageButtonSwitch));

            savingSpinner = (ProgressBar) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraProgressBarSavingSpinner));

            mPhotoToolsLayout = (ConstraintLayout) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraRelativeLayoutPhotoTools));
            mImageButtonShutter = (ImageButton) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraImageButtonShutter));

            mVideoToolsLayout = (RelativeLayout) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraRelativeLayoutVideoTools));
            mRecordVideoImageButton = (ImageButton) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraImageButtonRecordVideo));

            mElapsedTimeTextView = (TextView) findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewCameraTextViewElapsedTime));

        }

        // Registering this activity as the surface callback is what opens the camera in
        // surfaceCreated and releases it in surfaceDestroyed.
        mCameraSurfaceHolder = surfaceView.getHolder();
        mCameraSurfaceHolder.addCallback(this);

        // The photo/video switch is made visible only with the VIDEO feature; otherwise it keeps
        // whatever visibility the layout gives it.
        if (AsignManager.instance().canFindFeature("VIDEO")) {
            mSwitchImageButton.setVisibility(View.VISIBLE);
        }

        // One preference controls both on-screen triggers. With it off, capture depends on
        // hardware keys or tap-to-shoot.
        mImageButtonShutter.setVisibility(
                getUserPreferences().useCameraOnscreenShutter() ? View.VISIBLE : View.GONE);

        mRecordVideoImageButton.setVisibility(
                getUserPreferences().useCameraOnscreenShutter() ? View.VISIBLE : View.GONE);

        mImageButtonShutter.setOnClickListener(this);
        mRecordVideoImageButton.setOnClickListener(this);
        // Taps on the preview go through onClick to handleSurfaceOnClick, which acts only when
        // tap-to-shoot is enabled.
        surfaceView.setOnClickListener(this);
        mSwitchImageButton.setOnClickListener(this);

        resetLocationDisplay();
    }

    private void showMediaFileAccessPermissionWarning() {
        GlobalToaster.makeErrorToast(getResources()
                .getString(R.string.permissions_request_no_storage), Gravity.TOP);
    }

    private void importMediaFromDeviceLibrary() {
        // open intent chooser to select photo or video
        // Allow video only if permitted by flavour
        Intent fileIntent = new Intent();
        fileIntent.setType("*/*");
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, (AsignManager.instance().canFindFeature("VIDEO"))
                ? new String[]{"image/*","video/*"}
                : new String[]{"image/*"});
        fileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        Intent chooserIntent = Intent.createChooser(fileIntent, getString(R.string.add_from_device));

        GlobalToaster.makeToast(getString(R.string.choose_media_to_import), Gravity.BOTTOM);

        startActivityForResult(chooserIntent, 4);
    }

    /**
     * API 33 replaced broad storage read access with separate image and video permissions. Below
     * it, one permission is checked; from it on, both are needed before the picker opens without
     * asking.
     */
    private void checkMediaReadPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissionLauncherPreTiramisu.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                importMediaFromDeviceLibrary();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_VIDEO)
                    == PackageManager.PERMISSION_GRANTED) {
                importMediaFromDeviceLibrary();
            } else {
                String[] permissions = new String[2];
                permissions[0] = android.Manifest.permission.READ_MEDIA_IMAGES;
                permissions[1] = android.Manifest.permission.READ_MEDIA_VIDEO;

                this.requestPermissionLauncherPostTiramisu.launch(permissions);
            }
        }
    }

    /**
     * Returns the first photo entry MediaHelper finds for the URI, or null if the list is null or
     * empty. The caller reports null as an import error.
     */
    private MediaHelper.MediaEntry getPhotoMediaEntryFromURI(Uri uri) {
        MediaHelper mediaHelper = new MediaHelper(this);
        List<MediaHelper.MediaEntry> entries = mediaHelper.getPhotoEntriesForUri(uri);
        if (entries != null && entries.size() > 0) {
            return entries.get(0);
        } else {
            return null;
        }
    }

    /**
     * Reads the whole file into memory. It returns null when the path is null or reading throws
     * IOException, and the image import path treats null as a failure.
     */
    private byte[] getByteArrayFromFilePath(String filePath) {
        byte[] impPhotoByteArray = null;
        MediaHelper mediaHelper = new MediaHelper(this);
        if (filePath != null) {
            try {
                FileInputStream iStream = new FileInputStream(filePath);
                impPhotoByteArray = mediaHelper.streamFileToBytes(iStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return impPhotoByteArray;
    }

    /**
     * Puts the location area into its no-fix state. The status says either location unavailable or
     * permission missing, and flashes with a 500 ms fade from full to zero opacity and back,
     * repeating forever. It also records the direction text's colour so smartLocationUpdate can
     * restore it once a fix arrives.
     */
    private void resetLocationDisplay() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                == PackageManager.PERMISSION_GRANTED) {
            locationStatusText.setText(R.string.location_unavailable);
        } else {
            locationStatusText.setText(R.string.permissions_request_no_location);
        }

        locationText.setText("");

        // flashing alpha animation
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(500);

        originalTextColour = directionText.getCurrentTextColor();
        locationStatusText.setTextColor(getResources().getColor(R.color.dark_red));
        locationStatusText.setAnimation(anim);
    }

    /**
     * INVISIBLE keeps the button's space in the layout while recording. Without the import feature
     * the button stays GONE whatever is asked.
     */
    private void setImportMediaButtonVisible(boolean visible) {
        if (AsignManager.instance().canFindFeature("FEATURE_GET_DEVICE_IMAGES_FROM_CAMERA_ACTIVITY")) {
            importMediaButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            importMediaButton.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by the default layout's view ids.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_shutter_button) {
            takePhoto();
        } else if (v.getId() == R.id.camera_record_video_button) {
            recordVideo();
        } else if (v.getId() == R.id.camera_surface_view) {
            handleSurfaceOnClick();
        } else if (v.getId() == R.id.camera_switch_button) {
            // switch between photo and video mode
            togglePhotoVideo();
        } else if (v.getId() == R.id.import_image_button) {
            // import media from gallery
            checkMediaReadPermissions();
        }
    }

    /**
     * The shutter stays disabled until onCameraReset runs after the dialog is handled, which stops
     * a second capture while one is pending.
     */
    private void takePhoto() {
        mImageButtonShutter.setEnabled(false);
        cameraUtils.capturePhoto();
    }

    /**
     * One button both starts and stops. When starting, the button is greyed out; the timer's first
     * tick re-enables it, so a recording cannot be stopped before it has run one second.
     */
    private void recordVideo() {
        if (cameraUtils.isCameraRecordingVideo()) {
            cameraUtils.stopVideoRecording();
        } else {
            mRecordVideoImageButton.setEnabled(false);
            mRecordVideoImageButton.setImageAlpha(100);
            startRecording();
        }
    }

    /**
     * Tap-to-shoot uses the current mode but, unlike the buttons, does not disable any control
     * first.
     */
    private void handleSurfaceOnClick() {
        if (getUserPreferences().isTapToShootEnabled()) {
            if (isVideoModeEnabled) {
                if (cameraUtils.isCameraRecordingVideo()) {
                    cameraUtils.stopVideoRecording();
                } else {
                    startRecording();
                }
            } else {
                cameraUtils.capturePhoto();
            }
        }
    }

    /**
     * Flips between photo and video mode. Entering video mode without audio recording permission
     * shows an error, restores photo mode and returns before any view changes. Otherwise it swaps
     * the tool layouts and sets the switch icon to the mode it would switch to.
     */
    private void togglePhotoVideo() {

        isVideoModeEnabled = !isVideoModeEnabled;

        if (isVideoModeEnabled &&
                (!isVideoModeEnabled ||
                 !(ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO")
                   == PackageManager.PERMISSION_GRANTED))) {
            GlobalToaster.makeErrorToast(
                    getResources().getString(R.string.permissions_request_no_audio),
                    Gravity.CENTER
            );
            isVideoModeEnabled = false;
            return;
        }

        mVideoToolsLayout.setVisibility(isVideoModeEnabled ? View.VISIBLE : View.GONE);
        mPhotoToolsLayout.setVisibility(isVideoModeEnabled ? View.GONE : View.VISIBLE);
        mImageButtonShutter.setVisibility(isVideoModeEnabled ? View.GONE : View.VISIBLE);

        mSwitchImageButton.setImageDrawable(getResources().getDrawable(isVideoModeEnabled
                ? R.drawable.ic_picture
                : R.drawable.ic_video));
    }

    /**
     * Opens the camera if needed and locks the screen orientation so it cannot rotate
     * mid-recording. It picks a new output path and records the location at the start. If starting
     * fails, the lock and the greyed button are undone; only IllegalStateException also shows a
     * toast.
     */
    protected void startRecording() {
        // If the camera isn't opened we open it now.
        if (cameraUtils.getCamera() == null) {
            cameraUtils.openCamera();
        }

        lockScreenOrientation();

        mVideoRecordingFilePath = FileManager.getFullPathForNewVideoRecording(getApplicationContext());

        mediaLocation = SmartLocation.getInstance().getCurrentLocation();

        try {
            cameraUtils.startVideoRecording(mCameraSurfaceHolder.getSurface(), mediaLocation, currentCameraDirection, mVideoRecordingFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            restoreControlsAfterFailedStart();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            GlobalToaster.makeErrorToast(getString(R.string.video_failed_to_record), Gravity.CENTER);
            restoreControlsAfterFailedStart();
        }
    }

    /**
     * Undoes the orientation lock and the greyed record button from recordVideo, for when
     * recording never began.
     */
    private void restoreControlsAfterFailedStart() {
        unlockScreenOrientation();
        mRecordVideoImageButton.setEnabled(true);
        mRecordVideoImageButton.setImageAlpha(255);
    }

    // sensor listeners
    private SensorEventListener mEnvSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Keeps only the latest first value for each sensor type; events from other types are
        // ignored.
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PRESSURE:
                    mSensorPressure = event.values[0];
                    break;

                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    mSensorTemperature = event.values[0];
                    break;

            }
        }
    };

    /**
     * Updates on every tenth callback to calm the display. The heading is rounded and turned 90
     * degrees, and anything over 360 wraps: a heading of 275.6 rounds to 276, becomes 366, and
     * shows as 6°. A result of exactly 360 is kept as 360.
     */
    @Override
    public void onNewCompassHeading(float heading) {
        if (++skitterPreventionCount % 10 == 0) {
            // shift the compass heading by 90 degrees to get the camera direction
            currentCameraDirection = Math.round(heading) + 90;
            if (currentCameraDirection > 360)
                currentCameraDirection -= 360;

            directionText.setText(String.format("%d%c", currentCameraDirection, '\u00B0'));
        }
    }

    //This method is called every time when there is a location update
    @Override
    protected void smartLocationUpdate(Location location) {
        // A null location is ignored. Otherwise the provider, accuracy and formatted coordinates
        // are shown and the no-fix flashing stops.
        if (null != location) {
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                locationStatusText.setText(R.string.location_provider_gps);
            } else {
                locationStatusText.setText(R.string.location_provider_network);
            }

            if (location.hasAccuracy()) {
                // Accuracy is cut to whole metres, so 4.8 shows as "± 4 m".
                int intAccuracy = (int) location.getAccuracy();
                String accuracy = "\u00B1 " + intAccuracy + " m"; // ±
                accuracyText.setText(accuracy);
            } else {
                accuracyText.setText("");
            }

            Observable<String> latLong = LocationFormatter.format(location, locationFormat);
            // Clearing first disposes any earlier format still running, so an older result cannot
            // overwrite a newer one on the main thread.
            compositeDisposable.clear();
            compositeDisposable.add(latLong
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> locationText.setText(s)));

            // The colour is restored only after resetLocationDisplay has recorded a non-white
            // colour; while it is white, the status text keeps its red colour.
            if (originalTextColour != Color.WHITE) {
                locationStatusText.setTextColor(originalTextColour);
            }
            locationStatusText.setAnimation(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing ends any pending location-format subscription before the activity goes away.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display rotation may have changed, so the camera and button layout are realigned.
        rotateCameraCorrectly();
    }

    // Surface holder listener methods
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // open camera
        cameraUtils.openCamera();

        // Setup runs after the camera opens: flash and autofocus from preferences, then the
        // settings panel, then camera parameters. Flash visibility and resolution choices are
        // offered only if applying parameters succeeds. surfaceIsDestroyed is cleared before
        // rotateCameraCorrectly, which checks it.
        cameraUtils.initFlashStatusValue(getUserPreferences().cameraFlashSetting());
        cameraUtils.setAutoFocusStatus(getUserPreferences().useAutoFocus());
        cameraSettingsLayout.setCameraSettingsLayoutListener(this);
        cameraSettingsLayout.setFlashStatus(cameraUtils.getFlashStatus());
        cameraSettingsLayout.setUseAutoFocus(getUserPreferences().useAutoFocus());

        /* Apply camera parameters */
        if (cameraUtils.setCameraParameters(mCameraSurfaceHolder, getUserPreferences().getPhotoResolution())) {
            cameraSettingsLayout.setFlashLayoutVisibility(cameraUtils.cameraHasFlash());

            String[] resolutions = cameraUtils.getAvailableResolutions();
            if (null != resolutions) {
                cameraSettingsLayout.setAvailableResolutions(resolutions);
            }
        }

        surfaceIsDestroyed = false;

        rotateCameraCorrectly();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is restarted so it uses the surface's new format or size.
        cameraUtils.stopPreview();
        cameraUtils.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The flag is set first so later callbacks know the surface is gone. A recording still
        // running is stopped before the camera is released.
        surfaceIsDestroyed = true;
        if (isVideoModeEnabled && cameraUtils.isCameraRecordingVideo()) cameraUtils.stopVideoRecording();
        cameraUtils.stopAndReleaseCamera();

        System.out.println("Camera preview stopped & destroyed");
    }

    /**
     * Sends the display rotation to the camera and moves the buttons. Rotations 0 and 180 drop the
     * right alignment and align them to the bottom; 90 and 270 do the reverse. It does nothing
     * once the surface is destroyed.
     */
    public void rotateCameraCorrectly() {
        if (!surfaceIsDestroyed) {

            Timber.e("DEBUG: ROTATING CAMERA");

            int orientation = getWindowManager().getDefaultDisplay().getRotation();

            cameraUtils.rotateCameraCorrectly(orientation);

            // Re position items relative to rotation
            switch (orientation) {
                case Surface.ROTATION_0:
                    changeObjectOrientation(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case Surface.ROTATION_90:
                    changeObjectOrientation(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case Surface.ROTATION_180:
                    changeObjectOrientation(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case Surface.ROTATION_270:
                    changeObjectOrientation(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
        } else{ Timber.e("Tried to rotate camera without camera being set up yet.."); }
    }

    /**
     * Swaps one parent-alignment rule for another on the shutter button, record button and saving
     * spinner. Each of the three must have RelativeLayout parameters, or the cast fails.
     */
    protected void changeObjectOrientation(int rmAlignID, int atAlignID) {

        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mImageButtonShutter.getLayoutParams();
        layout.removeRule(rmAlignID);
        layout.addRule(atAlignID);
        mImageButtonShutter.setLayoutParams(layout);

        layout = (RelativeLayout.LayoutParams) mRecordVideoImageButton.getLayoutParams();
        layout.removeRule(rmAlignID);
        layout.addRule(atAlignID);
        mRecordVideoImageButton.setLayoutParams(layout);

        layout = (RelativeLayout.LayoutParams) savingSpinner.getLayoutParams();
        layout.removeRule(rmAlignID);
        layout.addRule(atAlignID);
        savingSpinner.setLayoutParams(layout);
    }

    /**
     * Counts recording time on a background Timer: the first tick comes after one second, then one
     * each second. Each tick moves to the UI thread to add a second, show minutes and seconds, and
     * re-enable a greyed record button once at least one second has passed.
     */
    protected void configureTimer() {
        mTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    mVideoDurationSeconds++;
                    mElapsedTimeTextView.setText(DateTimeHelper.formatDurationStringMinsSecs(mVideoDurationSeconds));

                    // Minimum video duration
                    if (!mRecordVideoImageButton.isEnabled()) {
                        if (mVideoDurationSeconds > 0) {
                            mRecordVideoImageButton.setEnabled(true);
                            mRecordVideoImageButton.setImageAlpha(255);
                        }
                    }
                });
            }
        };

        mTimer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Builds the send dialog from the current media state and attaches the location. Voice
     * captions are offered only for photos when the feature exists. Callers pass the encryption
     * option as true only after a recording stops.
     */
    private void showSaveSendDialog(boolean showEncryptionOption, final long creationTime) {
        boolean addVoiceCapt = false;
        if (!isMediaTypeVideo && AsignManager.instance().canFindFeature("VOICE_CAPTION")) {
            addVoiceCapt = true;
        }
        sendDialog = SendDialogFragment.newInstance(standaloneActivityMode, addVoiceCapt, isMediaTypeVideo, isMediaImported, showEncryptionOption, creationTime, this);
        sendDialog.setLocationInfo(mediaLocation);
        sendDialog.show(getSupportFragmentManager(), "sending");
    }

    /**
     * For a captured photo, fills device, time, heading, location and sensor values; if no
     * location is held, it uses SmartLocation's current one. An imported photo keeps the metadata
     * read from its file. The caption is set only when not empty. After the task is scheduled, the
     * pending fields are cleared.
     */
    private void savePicture(String caption, String voiceCapt, boolean sendPhoto, long creationTime, int priority) {

        if (!isMediaImported) {
            photoMetaData.setDirection(mediaHeading);
            photoMetaData.setCameraMake(android.os.Build.MANUFACTURER);
            photoMetaData.setCameraModel(android.os.Build.MODEL);
            photoMetaData.setCaptureTime(creationTime);
            if (mediaLocation == null) {
                mediaLocation = SmartLocation.getInstance().getCurrentLocation();
            }
            photoMetaData.setLocation(mediaLocation);
            if (mSensorPressure != null) photoMetaData.setPressure(mSensorPressure);
            if (mSensorTemperature != null) photoMetaData.setTemperature(mSensorTemperature);
        }

        if (voiceCapt != null) {
            photoMetaData.setVoiceCaption(voiceCapt);
        }

        if (caption != null && !caption.isEmpty()) {
            photoMetaData.setCaption(caption);
        }

        photoMetaData.setImported(isMediaImported);
        photoMetaData.setPriority(Priority.priorityForValue(priority));

        PhotoSaveTask photoSaveTask = new PhotoSaveTask(getApplicationContext(), mPhotoJPEG, photoMetaData, null, currentObsSetID, sendPhoto, false);

        AsignManager.instance().photoProcessingTaskManager().scheduleTask(photoSaveTask);

        resetMediaFields();
    }

    /**
     * A recording is saved from its output path with the camera's latest frame rate; an imported
     * clip is saved from its file path with the rate read at import. Files are encrypted unless
     * the preference stores videos decrypted. The pending fields are cleared afterwards.
     */
    protected void saveVideo(boolean sendPhoto, String voiceCapt, boolean removeOriginal, String caption, long creationTime, int priority) {

        videoMetaData.setCaptureTime(creationTime);
        videoMetaData.setCaption(caption);
        videoMetaData.setPriority(Priority.priorityForValue(priority));
        videoMetaData.setVoiceCaption(voiceCapt);
        videoMetaData.setImported(isMediaImported);

        VideoSaveTask videoSaveTask;

        if (!isMediaImported) {
            videoSaveTask = new VideoSaveTask(
                    getApplicationContext(),
                    mVideoRecordingFilePath,
                    videoMetaData,
                    sendPhoto,
                    !getUserPreferences().videosStoredDecrypted(),
                    removeOriginal,
                    cameraUtils.getLatestVideoFPS(),
                    currentObsSetID
            );
        } else {
            videoSaveTask = new VideoSaveTask(
                    getApplicationContext(),
                    importedVideoMediaEntry.path,
                    videoMetaData,
                    sendPhoto,
                    !getUserPreferences().videosStoredDecrypted(),
                    removeOriginal,
                    frameRate,
                    currentObsSetID
            );
            this.importedVideoMediaEntry = null;
        }
        AsignManager.instance().videoProcessingTaskManager().scheduleTask(videoSaveTask);

        GlobalToaster.makeToast(getString(R.string.video_saving_message), Gravity.BOTTOM);

        resetMediaFields();
    }

    private void featureRectsFound(Bitmap bmp, Exception e, ArrayList rects) {
        processFeatureRects(bmp, (ArrayList<Rect>) rects);
    }

    private void featureRectsFoundAlt(Bitmap bmp, Exception e, ArrayList rects) {
        processFeatureRects(bmp, (ArrayList<Rect>) rects);
    }

    /**
     * For each found region it logs the coordinates and puts the corners in order, so left is not
     * greater than right and top is not greater than bottom. It then crops that region from the
     * bitmap and shows it in a toast. It is synchronized so callers on different threads cannot
     * run it at the same time.
     */
    private synchronized void processFeatureRects(Bitmap bmp, ArrayList<Rect> rects) {
        if (!rects.isEmpty()) {
            for (Rect result : rects) {
                Timber.d("Java: left: " + result.left + ", top: " + result.top + ", right: " + result.right + ", bottom: " + result.bottom);

                Timber.d(
                        "{\"quality\":" + 85
                        + ",\"height\":" + (result.top - result.bottom)
                        + ",\"y\":" + result.top
                        + ",\"width\":" + (result.right - result.left)
                        + ",\"x\":" + result.left
                        + "}"
                );

                result.sort();

                RegionImage imgsample = RegionImage.createFromFullSizeBitmap(
                        bmp,
                        new RegionSpec(
                                new RectF(result),
                                80)
                );

                GlobalToaster.makeToast("Found an auto ROI:", imgsample.getBitmap(), Gravity.BOTTOM, 10000);
            }
        }
    }

    @Override
    public void onTaskBeginUI(FlowTask task) {
        // Only photo and video save tasks show the spinner; other task types leave it as it is.
        if ((task instanceof PhotoSaveTask) || (task instanceof VideoSaveTask)) {
            savingSpinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaskProgressUI(FlowTask task, float progress) {

    }

    @Override
    public void onTaskFinishUI(FlowTask task, boolean succeeded, FlowTask.Error errorCode) {
        // The spinner is hidden when any task finishes, whatever its type or result.
        if (null != savingSpinner && savingSpinner.getVisibility() == View.VISIBLE) {
            savingSpinner.setVisibility(View.GONE);
        }

        // Only successes get a toast here; a failed save shows nothing from this method.
        if (task instanceof PhotoSaveTask) {
            if (succeeded) {
                GlobalToaster.makeSuccessToast(getString(R.string.saved_photo_msg), Gravity.TOP);
            }
        } else if (task instanceof VideoSaveTask) {
            if (succeeded) {
                GlobalToaster.makeSuccessToast(getString(R.string.video_progress_success), Gravity.TOP);
            }
        }
    }

    // CameraUtils.Listener methods
    @Override
    public void onCameraReset(boolean reset) {
        // A reset reported as false changes nothing. Otherwise the shutter is re-enabled. In video
        // mode the counter goes back to 00:00, and the record button, hidden when recording
        // stopped, comes back with its start icon unless tap-to-shoot is on.
        if (!reset) return;
        mImageButtonShutter.setEnabled(true);

        if (isVideoModeEnabled) {
            mVideoDurationSeconds = 0;
            mElapsedTimeTextView.setText("00:00");

            if (!getUserPreferences().isTapToShootEnabled()) {
                mRecordVideoImageButton.setImageDrawable(getResources().getDrawable(R.drawable.start_video_button));
                mRecordVideoImageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCameraOpened(boolean opened) {
    }

    @Override
    public void onPictureTaken(byte[] data, long creationTime) {
        // Marks the pending media as a captured photo and starts fresh metadata with the current
        // location, heading and camera orientation. It shows the dialog, and only then stores the
        // JPEG bytes for savePicture.
        Timber.d("onPictureTaken()");

        isMediaImported = false;
        isMediaTypeVideo = false;

        mediaLocation = SmartLocation.getInstance().getCurrentLocation();

        this.photoMetaData = new PhotoMetaData();
        photoMetaData.setLocation(SmartLocation.getInstance().getCurrentLocation());
        photoMetaData.setLocationProvider("auto");
        mediaHeading = currentCameraDirection;
        photoMetaData.setDirection(currentCameraDirection);
        photoMetaData.setPhotoOrientation(this.cameraUtils.getDegreesOrientation());

        showSaveSendDialog(false, creationTime);

        testFeatureDetection(data);

        this.mPhotoJPEG = data;
    }

    @Override
    public void onVideoRecordingStarted() {
        // Starts the elapsed-time timer and hides the mode switch and import button so neither can
        // be used mid-recording.
        configureTimer();

        if (!getUserPreferences().isTapToShootEnabled()) {
            mRecordVideoImageButton.setImageDrawable(getResources().getDrawable(R.drawable.stop_video_button));
        }
        mSwitchImageButton.setVisibility(View.INVISIBLE);
        setImportMediaButtonVisible(false);
        videoRecordingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoRecordingStopped(boolean success, long creationTime) {

        // Marks the pending media as a recorded video and starts fresh metadata. The location from
        // the start of recording, or the current one if there was none, gets the camera direction
        // as its bearing. Controls reappear and the orientation is unlocked. A failure clears the
        // pending media and resets the camera. A success opens the dialog, unless the surface is
        // already gone, in which case the camera is only reset.
        isMediaTypeVideo = true;
        isMediaImported = false;

        cameraUtils.setCameraRecordingVideo(false);

        mRecordVideoImageButton.setVisibility(View.GONE);
        mTimer.cancel();

        videoMetaData = new VideoClipMetaData();

        if (mediaLocation == null) {
            mediaLocation = SmartLocation.getInstance().getCurrentLocation();
        }

        // Update last location image with video location
        if (mediaLocation != null) {
            videoMetaData.setLocation(mediaLocation);
            videoMetaData.setLocationProvider("auto");
            mediaLocation.setBearing(currentCameraDirection);
        }

        mSwitchImageButton.setVisibility(View.VISIBLE);
        setImportMediaButtonVisible(true);

        videoRecordingIndicator.setVisibility(View.GONE);

        unlockScreenOrientation();

        if (!success) {
            GlobalToaster.makeErrorToast(getString(R.string.video_failed_to_record), Gravity.CENTER);
            resetMediaFields();
            cameraUtils.resetCamera();
        } else if (!surfaceIsDestroyed) showSaveSendDialog(true, creationTime);
        else cameraUtils.resetCamera();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker started with request code 4 is handled here, and only if it returned
        // RESULT_OK.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            Uri uri = null;

            if (data != null) {
                uri = data.getData();
            }

            if (uri == null) {
                GlobalToaster.makeErrorToast("Something went wrong - please try again", Gravity.CENTER);
                Timber.e("Intent returned null data - no media file available");
                return;
            }

            // The MIME type chooses the path. A null type stops with an error, and a type that is
            // neither image nor video falls through with nothing else done.
            String mimeType = getContentResolver().getType(data.getData());
            if (mimeType == null) {
                GlobalToaster.makeErrorToast("Something went wrong - please try again", Gravity.CENTER);
                Timber.e("Neither image nor video found!");
                return;
            }

            isMediaImported = true;

            // A substring test, so a type such as image/jpeg takes the photo path.
            if (mimeType.contains("image")) {
                // obtain photo and metadata
                isMediaTypeVideo = false;

                MediaHelper.MediaEntry mediaEntryFromURI = getPhotoMediaEntryFromURI(uri);

                if (null == mediaEntryFromURI) {
                    GlobalToaster.makeErrorToast(
                            getString(R.string.error_returning_media_from_intent), Gravity.CENTER);
                    return;
                }

                // The metadata comes from the imported file. The provider is marked as import only
                // when the file has a location, and mediaLocation follows it so the dialog shows
                // that location.
                photoMetaData = new PhotoMetaData();
                Location location = mediaEntryFromURI.hasLocation() ? mediaEntryFromURI.getLocation() : null;
                photoMetaData.setLocation(location);
                if (photoMetaData.hasLocation()) {
                    photoMetaData.setLocationProvider("import");
                }
                photoMetaData.setCaptureTime(mediaEntryFromURI.dateTaken);
                photoMetaData.setPhotoOrientation(mediaEntryFromURI.orientation);
                photoMetaData.setCameraMake(mediaEntryFromURI.cameraMake);
                photoMetaData.setCameraModel(mediaEntryFromURI.cameraModel);

                this.mediaLocation = photoMetaData.hasLocation() ? photoMetaData.getLocation() : null;
                this.mPhotoJPEG = getByteArrayFromFilePath(mediaEntryFromURI.path);
                if (null == this.mPhotoJPEG) {
                    GlobalToaster.makeErrorToast(
                            getString(R.string.error_returning_media_from_intent), Gravity.CENTER);
                    return;
                }

                showSaveSendDialog(false, mediaEntryFromURI.dateTaken);
            } else if (mimeType.contains("video")) {
                // Uses the first video entry for the URI. Its location, capture time and frame
                // rate are kept for saveVideo. If no entry is found, an error is shown and no
                // dialog opens.
                isMediaTypeVideo = true;
                MediaHelper mediaHelper = new MediaHelper(this);
                List<MediaHelper.MediaEntry> entries = mediaHelper.getVideoEntriesForUri(uri);
                if (entries != null && !entries.isEmpty()) {
                    this.importedVideoMediaEntry = entries.get(0);
                    videoMetaData = new VideoClipMetaData();
                    Location location = importedVideoMediaEntry.hasLocation() ? importedVideoMediaEntry.getLocation() : null;
                    this.mediaLocation = location;
                    videoMetaData.setLocation(location);
                    if (this.videoMetaData.hasLocation()) {
                        this.videoMetaData.setLocationProvider("import");
                    }
                    videoMetaData.setCaptureTime(importedVideoMediaEntry.dateTaken);
                    frameRate = MediaHelper.getFPSForVideo(importedVideoMediaEntry.path);


                    // Now with all information captured, we're ready for the send dialog
                    showSaveSendDialog(false, importedVideoMediaEntry.dateTaken);

                } else {
                    GlobalToaster.makeErrorToast(getString(R.string.video_not_found), Gravity.CENTER);
                }
            }
        }
    }

    @Override
    public void onFlashStatusChanged(CameraUtils.FlashStatus newStatus) {
        // Applies the flash choice to the camera and stores its ordinal, which surfaceCreated
        // reads back at the next camera start.
        cameraUtils.setFlashStatus(newStatus);
        getUserPreferences().setCameraFlashSetting(newStatus.ordinal());
    }

    @Override
    public void onAutoFocusStatusChanged(boolean useAutoFocus) {
        // Applies the setting at once and stores it, so surfaceCreated reuses it the next time the
        // camera opens.
        cameraUtils.setAutoFocusStatus(useAutoFocus);
        getUserPreferences().setUseAutoFocus(useAutoFocus);
    }

    @Override
    public void onPhotoResolutionSettingsOpened(List<String> resolutions) {
        // Preselects the saved resolution if it is in the list. The stored size is cast to ints
        // and joined as "WxH", so 1920.0 by 1080.0 looks for "1920x1080". With no match, or no
        // stored size, nothing is preselected. The list is kept for onItemClick.
        Integer defaultSelection = null;
        CGTools.CGSize myResolution = getUserPreferences().getPhotoResolution();
        if (myResolution != null) {
            String userResSelection = (int) myResolution.width + "x" + (int) myResolution.height;
            for (int i = 0; i < resolutions.size(); i++) {
                if (resolutions.get(i).equals(userResSelection)) {
                    defaultSelection = i;
                    break;
                }
            }
        }

        this.availableResolutions = resolutions;

        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialog = SingleSelectionListDialogFragment.newInstance(resolutions, "Select a Resolution:", defaultSelection);
        dialog.show(fm, "priority");
    }

    /**
     * Drops every pending media source. After this shouldDialogRemainVisible returns false; the
     * recording path becomes null here rather than empty.
     */
    private void resetMediaFields() {
        this.mPhotoJPEG = null;
        this.importedVideoMediaEntry = null;
        this.mVideoRecordingFilePath = null;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the list saved by onPhotoResolutionSettingsOpened. The toast
        // appears before the text is checked.
        String res = availableResolutions.get(position);
        GlobalToaster.makeSuccessToast(res + " selected", Gravity.TOP);

        // "1920x1080" splits into "1920" and "1080". Both are parsed as floats and cut to ints,
        // then stored in preferences and applied to the camera. Text that does not split into
        // exactly two parts is ignored.
        String[] parts = res.split("x");

        if (parts.length == 2) {
            int resWidth = (int) Float.parseFloat(parts[0]);
            int resHeight = (int) Float.parseFloat(parts[1]);

            getUserPreferences().setPhotoResolution(new CGTools.CGSize(resWidth, resHeight));
            cameraUtils.setPhotoResolution(resWidth, resHeight);
        }
    }

    @Override
    public void onSendClicked(DialogFragment fragment) {
        // Dialog values are read before dismissing. The camera is reset first, then the media is
        // saved with sending on. Recorded videos pass removeOriginal as true and imported ones as
        // false.
        boolean sendPhoto = true;
        SendDialogFragment dialog = (SendDialogFragment) fragment;
        String caption = dialog.getCaption();
        int priority = dialog.getPriority();
        String voiceCapt = dialog.getVoiceCaptionFileName();
        long creationTime = dialog.getCreationTime();

        fragment.dismiss();

        cameraUtils.resetCamera();

        if (isMediaTypeVideo) {
            saveVideo(sendPhoto, voiceCapt, !isMediaImported, caption, creationTime, priority);
        } else {
            savePicture(caption, voiceCapt, sendPhoto, creationTime, priority);
        }
    }

    @Override
    public void onRetakeClicked(DialogFragment fragment) {
        // Unlike discard, this leaves the pending media fields as they are; only the dialog and
        // camera are reset.
        fragment.dismiss();
        cameraUtils.resetCamera();
    }

    @Override
    public void onDiscardClicked(DialogFragment fragment) {
        // Closes the dialog, resets the camera and drops the pending media, so nothing is saved.
        fragment.dismiss();
        cameraUtils.resetCamera();
        resetMediaFields();
    }

    @Override
    public void onSaveClicked(DialogFragment fragment) {
        // Same flow as onSendClicked except sending is off, so the media is only stored locally.
        boolean sendPhoto = false;
        SendDialogFragment dialog = (SendDialogFragment) fragment;
        String caption = dialog.getCaption();
        int priority = dialog.getPriority();
        String voiceCapt = dialog.getVoiceCaptionFileName();
        long creationTime = dialog.getCreationTime();

        fragment.dismiss();

        cameraUtils.resetCamera();

        if (isMediaTypeVideo) {
            saveVideo(sendPhoto, voiceCapt, !isMediaImported, caption, creationTime, priority);
        } else {
            savePicture(caption, voiceCapt, sendPhoto, creationTime, priority);
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        // A location picked in the dialog replaces mediaLocation. For a photo it also goes into
        // the metadata, marked as manual; the video metadata is left unchanged here.
        mediaLocation = location;
        if (!isMediaTypeVideo) {
            photoMetaData.setLocation(location);
            photoMetaData.setLocationProvider("manual");
        }
    }

    private void testFeatureDetection(byte[] data) {
    }

    /**
     * True while any pending source remains: photo bytes, a non-empty recording path or an
     * imported video entry.
     */
    @Override
    public boolean shouldDialogRemainVisible() {
        // keep the dialog only while there is captured or imported media pending
        if ((null == mPhotoJPEG) && (null == this.mVideoRecordingFilePath || this.mVideoRecordingFilePath.equals("")) && (null == importedVideoMediaEntry)) {
            return false;
        }
        return true;
    }

    /* Handlers for RealWear buttons */
    public void realwear_toggleCameraMode(View view) {
        // Each handler takes a View to match the click-handler signature and simply forwards to
        // the same action used by the on-screen controls.
        togglePhotoVideo();
    }
    public void realwear_recordVideo(View view) {
        recordVideo();
    }
    public void realwear_takePicture(View view) {
        takePhoto();
    }

}
