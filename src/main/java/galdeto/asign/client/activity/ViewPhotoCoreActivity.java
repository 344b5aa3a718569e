/*
 * Displays stored photo observations one at a time, lets the user swipe through them, shows a
 * details dialog, overlays the latest requested regions of interest, and lets the user drag out a
 * rectangle to send to the server as a manual ROI. onCreate builds mPhotos and picks the starting
 * index, then refreshView runs a LoadPhotoAsyncTask whose onPostExecute shows the bitmap and loads
 * the photo's ROIs. In ROI mode, imageTouchListener maps the dragged screen rectangle into bitmap
 * space, and sendROI scales it by latestBitmapScaleFactor and scaleFactor before sending. A local
 * broadcast receiver, registered in onResume and unregistered in onPause, reloads the ROIs while
 * the screen is visible.
 */
package galdeto.asign.client.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.customView.ManualROISelectView;
import galdeto.asign.client.customView.TouchImageView;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.databaseroom.ROI;
import galdeto.asign.client.databaseroom.ROIDao;
import galdeto.asign.client.databaseroom.observation.Observation;
import galdeto.asign.client.databaseroom.observation.PhotoObservation;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.entity.rois.PhotoROI;
import galdeto.asign.client.image.ImageUtil;
import galdeto.asign.client.image.Size;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.media.FileManager;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.Formatting;
import galdeto.asign.client.util.StreamCloser;
import galdeto.asign.comms.credentials.Credentials;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Shared state: mPhotoIndex selects the entry of mPhotos being shown, and latestBitmapHandle,
 * latestBitmapScaleFactor and scaleFactor describe that photo's decoded bitmap; ROI drawing and
 * sending depend on all three being set by the same load.
 */
public class ViewPhotoCoreActivity extends BaseActivity {
    /**
     * These keys are read from the launching intent's extras and are also written to and read back
     * from the saved instance state.
     */
    public static final String BUNDLE_PHOTO_ID = "galdeto.asign.client.photo.id";
    public static final String BUNDLE_OBS_SET_ID = "galdeto.asign.client.observationset.id";
    public static final String BUNDLE_SOLO_PHOTO = "galdeto.asign.client.solo.photo";
    public static final String BUNDLE_DISABLE_MANUAL_ROI = "galdeto.asign.client.disable.manual.roi";

    // A List of all photos being browsed
    private List<PhotoObservation> mPhotos = new ArrayList<>();
    // The index of the current photo we are viewing in the sequence
    private int mPhotoIndex = -1;
    /**
     * Refreshed from user preferences on every onResume and passed to the details dialog to choose
     * how coordinates are shown.
     */
    private int mLocationFormat;

    // images
    // Main photo frame
    private TouchImageView mImage;
    // Upload status overlay
    private ImageView mImageUploaded;
    /**
     * Shown only after a successful load of a photo that is not uploaded; both status icons are
     * hidden while a load runs.
     */
    private ImageView mImageNotUploaded;

    // Details button
    private ImageButton mDetailButton;

    /**
     * Taken from the database singleton when the activity is constructed; calculateLatestROIs uses
     * it to read stored ROIs.
     */
    private ROIDao roiDao = AppDatabaseRoom.getInstance().roiDao();
    // Thread to load the photos in the background, so they don't freeze the UI
    private LoadPhotoAsyncTask mImageLoader = null;

    // layouts
    // Container for main buttons
    private View mainButtonLayout;
    // Container for manual ROI controls
    private View roiButtonLayout;

    /**
     * Clicking it calls toggleROIMode(false), which also discards any drawn selection.
     */
    private ImageButton mROICancelButton;
    // Button to control the photo independently of the selection region
    private ImageButton mROIControlPhotoButton;
    // Button to control the selection region independently of the photo
    private ImageButton mROIControlROIButton;
    // Button to send the selected region as a ROI to the server
    private ImageButton mROISendButton;

    /**
     * The click listener that calls sendROI is attached to this container.
     */
    private LinearLayout roiSendContainer;
    /**
     * Label of the view-ROIs control; tapViewROIS and onPreExecute switch it between the view and
     * hide strings.
     */
    private TextView mtxtViewROI;

    // Overlay on top of the main image that captures touch controls for the selection region
    private ManualROISelectView roiCanvas;
    /**
     * Visible only while the ROI overlay is drawn, showing how many requested ROIs it contains.
     */
    private TextView mRequestedROIText;
    /**
     * Shown from onPreExecute until onPostExecute finishes.
     */
    private ProgressBar spinner;

    // Tracks the current control mode of the overlay
    private Mode mMode = Mode.ViewPhoto;
    /**
     * In ControlPhoto, imageTouchListener returns false so the image handles its own touches; in
     * ControlROI, touches draw the selection rectangle instead.
     */
    private ROIMode mROIControlMode = ROIMode.ControlROI;
    // A rectangle defining the selection region (coordinates are in screen space)
    private RectF mCanvasSpaceROIRect = null;
    // Same rectangle defined in the coordinate space of the image
    private RectF mPhotoSpaceROIRect = null;
    // Handle to the bitmap of the current photo
    private Bitmap latestBitmapHandle = null;
    // Downscale factor to apply before loading bitmaps
    private int latestBitmapScaleFactor = 4;
    /**
     * Latest requested ROIs for the current photo; their coordinates are divided by
     * latestBitmapScaleFactor when drawn on the decoded bitmap.
     */
    private List<PhotoROI> latestImageROIs = new ArrayList<>();
    /**
     * True while the ROI overlay is requested; onPreExecute resets it to false whenever a new
     * photo starts loading.
     */
    private boolean mViewROIs = false;
    /**
     * Holds the control that enters manual ROI mode; it is visible only when manual ROI is not
     * disabled and the feature check passes.
     */
    private LinearLayout toggleROILayout;
    /**
     * Tapping this toggles the ROI overlay; calculateLatestROIs shows it only when the current
     * photo has ROIs.
     */
    private LinearLayout viewROIsLayout;
    /**
     * Passed as the third constructor argument of each PhotoROI built in sendROI.
     */
    private static final int QUALITY = 90;
    /**
     * Created in onCreate with a FlingGestureListener that moves between photos on horizontal
     * flings.
     */
    GestureDetector mGestureDetector;

    /**
     * Display scale that scaleBitmap applies on API level 19; on other levels it keeps its current
     * value, initially 1, and sendROI divides by it.
     */
    private float scaleFactor = 1f;
    /**
     * Taken from the extras or saved state and saved again in onSaveInstanceState; when true, the
     * manual ROI controls stay hidden.
     */
    private boolean disableManualROI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because the later steps set their visibility and listeners.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.default_viewphoto);

        mImage = (TouchImageView) findViewById(R.id.viewPhoto_image);
        mImageUploaded = (ImageView) findViewById(R.id.viewPhoto_imageUploaded);
        mImageNotUploaded = (ImageView) findViewById(R.id.viewPhoto_imageNotUploaded);
        mDetailButton = (ImageButton) findViewById(R.id.viewPhoto_btnDetail);
        mToggleROIButton = (ImageButton) findViewById(R.id.viewPhoto_btnToggleROI);
        mViewROIImageButton = (ImageButton) findViewById(R.id.viewPhoto_btnViewROI);

        mainButtonLayout = findViewById(R.id.viewPhoto_mainButtonPanel);
        roiButtonLayout = findViewById(R.id.viewPhoto_roiButtonPanel);
        roiSendContainer = (LinearLayout) findViewById(R.id.send_roi_container);

        mROICancelButton = (ImageButton) findViewById(R.id.viewPhoto_btnROICancel);
        mROIControlROIButton = (ImageButton) findViewById(R.id.viewPhoto_btnROIControlROI);
        mROIControlPhotoButton = (ImageButton) findViewById(R.id.viewPhoto_btnROIControlPhoto);
        mROISendButton = (ImageButton) findViewById(R.id.viewPhoto_btnROISend);

        roiCanvas = (ManualROISelectView) findViewById(R.id.viewPhoto_ROICanvas);
        spinner = (ProgressBar) findViewById(R.id.viewPhoto_spinner);
        spinner.setVisibility(View.GONE);
        mRequestedROIText = (TextView) findViewById(R.id.viewPhoto_requestedROIsText);
        mtxtViewROI = (TextView) findViewById(R.id.viewPhoto_txtViewROI);
        toggleROILayout = (LinearLayout) findViewById(R.id.viewPhoto_toggleROILayout);
        viewROIsLayout = (LinearLayout) findViewById(R.id.viewPhoto_viewROIsLayout);

        long observationSetID = -1;
        boolean soloPhoto = false;

        // These credentials select which user's and which server's photos are listed below.
        Credentials creds = AsignManager.instance().currentUser.getLatestCredsUnsafe();
        mGestureDetector = new GestureDetector(getBaseContext(), new FlingGestureListener());

        // -1 stands for no requested photo; the search loop below then finds no match.
        long photoID = -1;
        {
            if (savedInstanceState != null) {
                // The photo ID, set ID, solo flag and disable flag are written in
                // onSaveInstanceState, so the same list is rebuilt on restore.
                photoID = savedInstanceState.getLong(BUNDLE_PHOTO_ID, -1);
                soloPhoto = savedInstanceState.getBoolean(BUNDLE_SOLO_PHOTO, false);
                observationSetID = savedInstanceState.getLong(BUNDLE_OBS_SET_ID, -1);
                disableManualROI = savedInstanceState.getBoolean(BUNDLE_DISABLE_MANUAL_ROI, false);
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    photoID = bundle.getLong(BUNDLE_PHOTO_ID, -1);
                    soloPhoto = bundle.getBoolean(BUNDLE_SOLO_PHOTO, false);

                    observationSetID = bundle.getLong(BUNDLE_OBS_SET_ID, -1);
                    disableManualROI = bundle.getBoolean(BUNDLE_DISABLE_MANUAL_ROI, false);
                }
            }

            // Hidden here once; onPreExecute and onPostExecute re-evaluate the same conditions for
            // each photo they load.
            if (disableManualROI || !AsignManager.instance().canFindFeature("FEATURE_MANUAL_PHOTO_ROI")) {
                // hide the manual ROI controls when they are disabled or the feature is unavailable
                toggleROILayout.setVisibility(View.GONE);
            }

            // if we have a parent observation set, take its photos...
            if (observationSetID > 0) {
                // Only photo observations of this set that are not deleted are kept, in the order
                // the set returns them.
                for (Observation obs : AppDatabaseRoom.getInstance().collectionDao().getCollectionByID(observationSetID)
                        .fetchObservations(Arrays.asList(Observation.Type.PHOTO), creds)) {
                    if ((obs instanceof PhotoObservation) && !obs.isDeleted()) {
                        mPhotos.add((PhotoObservation) obs);
                    }
                }
            }
            // Reached when there is no set, or the set yielded no undeleted photos.
            if (mPhotos.size() == 0) {
                // If we are solo photo, we don't want previews of every other single photo after this one. Only of photos in this observation set.
                if (soloPhoto) {
                    PhotoObservation photo = AppDatabaseRoom.getInstance().photoObservationDao().getById(photoID);
                    mPhotos.add(photo);
                } else {
                    // Lists every undeleted photo for the user and host from the credentials; the
                    // extra isDeleted check drops any flagged entry that is returned anyway.
                    for (PhotoObservation observation : AppDatabaseRoom.getInstance()
                            .photoObservationDao()
                            .getAllUndeletedForUserAndServer(creds.getUsername(), creds.getHost())) {
                        if (!observation.isDeleted()) {
                            mPhotos.add(observation);
                        }
                    }
                }
            }
        }

        // now flip to the starting one in the sequence
        for (int i = 0; i < mPhotos.size(); i++) {
            if (mPhotos.get(i).getId() == photoID) {
                // the current photo is found in this set, use it
                mPhotoIndex = i;
                refreshView();
                break;
            }
        }

        // The dialog is built from the photo at the time of the click, using the location format
        // read in onResume.
        mDetailButton.setOnClickListener((view) -> PhotoDetailsDialog.newInstance(getCurrentPhoto(), mLocationFormat).show(getFragmentManager(), "photo_details"));
        mToggleROIButton.setOnClickListener(view -> toggleROIMode(true));
        viewROIsLayout.setOnClickListener(view -> {
            tapViewROIS();
        });
        mROICancelButton.setOnClickListener(view -> toggleROIMode(false));
        mROIControlROIButton.setOnClickListener(view -> selectROIControlMode(ROIMode.ControlROI));
        mROIControlPhotoButton.setOnClickListener(view -> selectROIControlMode(ROIMode.ControlPhoto));
        // The container, not mROISendButton, receives the click that sends the selection.
        roiSendContainer.setOnClickListener(view -> sendROI());

        // Both fling callbacks act only in ViewPhoto mode, so swipes made while selecting a region
        // never change the photo.
        mImage.setFlingListener(new TouchImageView.FlingListener() {
            @Override
            public void RightFling() {
                if (mMode == Mode.ViewPhoto) {
                    moveToPreviousPhoto();
                }
            }

            @Override
            public void LeftFling() {
                if (mMode == Mode.ViewPhoto) {
                    moveToNextPhoto();
                }
            }
        });

        // Starts in ViewPhoto mode: the ROI panel and canvas are hidden and ControlPhoto lets
        // touches reach the image for zoom and scroll.
        toggleROIMode(false);
        // Installed after the initial mode is set, so the listener's first touch sees ControlPhoto
        // and passes the event on.
        mImage.setOnTouchListener(imageTouchListener);
    }

    /**
     * Flips mViewROIs and redraws to match: turning it on with at least one ROI draws the overlay;
     * turning it off shows the plain decoded bitmap again. Turning it on with no ROIs only sets
     * the flag, so the next tap turns it off.
     */
    private void tapViewROIS() {
        mViewROIs = !mViewROIs;
        if (latestImageROIs.size() != 0 && mViewROIs) {
            drawLatestROIs();
            mtxtViewROI.setText(getResources().getString(R.string.view_photo_hide_roi));
        } else if (!mViewROIs) {
            // Redisplays the unmarked bitmap from the last successful load, scaled as on first
            // display.
            scaleBitmap(latestBitmapHandle);
            mtxtViewROI.setText(getResources().getString(R.string.view_photo_view_roi));
            mRequestedROIText.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the selection from decoded-bitmap space back to full-image space and sends it. The
     * factor is latestBitmapScaleFactor / scaleFactor, a float division since scaleFactor is a
     * float; with a sample size of 4 and scaleFactor 0.5 each edge is multiplied by 8, so a left
     * edge of 100 becomes 800. Without a selection it only shows an error toast.
     */
    private void sendROI() {
        PhotoObservation photo = getCurrentPhoto();
        if (photo == null) {
            Timber.e("Current photo null. Can't send ROI.");
            return;
        }

        if (mPhotoSpaceROIRect == null) {
            GlobalToaster.makeErrorToast(getString(R.string.roi_select_region_message), Gravity.BOTTOM);
        } else {
            // Works on a copy so the on-screen selection rectangle keeps its bitmap-space values.
            RectF newRectF = new RectF(mPhotoSpaceROIRect);
            newRectF.left *= latestBitmapScaleFactor / scaleFactor;
            newRectF.right *= latestBitmapScaleFactor / scaleFactor;
            newRectF.top *= latestBitmapScaleFactor / scaleFactor;
            newRectF.bottom *= latestBitmapScaleFactor / scaleFactor;
            final PhotoROI roi = new PhotoROI(newRectF, 1f, QUALITY);
            // Links the ROI to the observation it was drawn on.
            roi.observationID = photo.getId();

            // A false return means the request could not be sent; the callback later reports
            // whether the server accepted it, and only an accepted ROI is saved locally.
            if (!AsignManager.instance().commsClient().sendPhotoManualROIMetadata(roi, roiAccepted -> {
                if (!roiAccepted) {
                    GlobalToaster.makeErrorToast(getString(R.string.roi_failed_error), Gravity.TOP);
                    Timber.e("Failed to send ROI, server rejected");
                } else {
                    roi.save();
                }
            })) {
                GlobalToaster.makeErrorToast(getString(R.string.roi_failed_error), Gravity.TOP);
                Timber.e("Failed to send ROI, server not reached");
            } else {
                // ROI mode is left as soon as the request goes out, before the server answers;
                // leaving it clears the selection.
                toggleROIMode(false);
            }
        }

    }

    private ImageButton mViewROIImageButton;
    private ImageButton mToggleROIButton;

    /**
     * Registered in onResume for the "kROIUpdateNotification" action and unregistered in onPause.
     * Each broadcast reloads the current photo's ROIs and redraws the overlay only if it is
     * currently switched on.
     */
    private BroadcastReceiver updateROIList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoObservation photo = getCurrentPhoto();
            if (photo != null) {
                // new ROIs could have been created at any time. Recalculate.
                calculateLatestROIs(photo);
                if (mViewROIs) {
                    drawLatestROIs();
                }
            }
            // Runs after calculateLatestROIs, which may have shown the button; it is hidden again
            // while no image is shown or no bitmap is held, so the overlay cannot be requested
            // without a bitmap.
            if (mImage.getVisibility() != View.VISIBLE || latestBitmapHandle == null) {
                viewROIsLayout.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Dialog listing a photo's metadata. newInstance packs the values into the arguments bundle,
     * onCreate unpacks them into fields, and onCreateView fills whichever layout the skin
     * provides, formatting location asynchronously.
     */
    public static class PhotoDetailsDialog extends DialogFragment {

        /**
         * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
         */
        private static final String ARG_FILENAME = "filename";
        private static final String ARG_SIZE = "size";
        private static final String ARG_WIDTH = "width";
        private static final String ARG_HEIGHT = "height";
        private static final String ARG_CAMERA_MODEL = "camera_model";
        private static final String ARG_CAPTURE_DATE = "capture_date";
        private static final String ARG_LOCATION_FORMAT = "location_format";
        private static final String ARG_LOCATION = "location";
        private static final String ARG_DIRECTION = "direction";
        private static final String ARG_RECEIVED_DATE = "received_date";
        private static final String ARG_TAKEN_BY = "username";
        private static final String ARG_ON_SERVER = "server";

        /**
         * Defaults used until onCreate copies the argument values.
         */
        private String mFileName = "";
        private long mSize = 0;
        private int mWidth = 0;
        private int mHeight = 0;
        private String mCameraModel = "";
        private long mCaptureDate = 0;
        private long mReceivedDate = 0;
        /**
         * Null when absent from the arguments; onCreateView then shows the unknown string.
         */
        private String mUsername;
        private String mOnServer;

        private int mLocationFormat = 0;
        /**
         * Stays null when the photo had no location, which leaves the location text unset.
         */
        private Location mLocation = null;
        /**
         * -1 means no direction; onCreateView shows a value only in the range 0 to 359.
         */
        private int mDirection = -1;

        /**
         * Holds the location-formatting subscription so it can be dropped when the view is
         * destroyed.
         */
        CompositeDisposable compositeDisposable = new CompositeDisposable();


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assumes the fragment was created by newInstance, which always sets arguments.
            Bundle b = getArguments();
            mFileName = b.getString(ARG_FILENAME);
            mSize = b.getLong(ARG_SIZE);
            mWidth = b.getInt(ARG_WIDTH);
            mHeight = b.getInt(ARG_HEIGHT);
            // Defaults to an empty string so the camera text is never set from a missing value.
            mCameraModel = b.getString(ARG_CAMERA_MODEL, "");
            mCaptureDate = b.getLong(ARG_CAPTURE_DATE);
            mLocationFormat = b.getInt(ARG_LOCATION_FORMAT);
            mUsername = b.getString(ARG_TAKEN_BY);
            mOnServer = b.getString(ARG_ON_SERVER);

            // The location is read only when present, leaving mLocation null otherwise.
            if (b.containsKey(ARG_LOCATION)) {
                mLocation = b.getParcelable(ARG_LOCATION);
            }
            // A missing key gives -1, the no-direction value.
            mDirection = b.getInt(ARG_DIRECTION, -1);
            mReceivedDate = b.getLong(ARG_RECEIVED_DATE);
        }

        /**
         * Removes the dialog title; the window feature has to be requested before any content is
         * set, which happens after this method returns.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        /**
         * Bound in onCreateView; txtUsername and txtOnServer stay null with the default layout,
         * which is why they are null-checked.
         */
        private TextView txtSize;
        private TextView txtRes;
        private TextView txtCamera;
        private TextView txtTime;
        private TextView txtLoc;
        private TextView txtDirection;
        private TextView txtReceived;
        private TextView txtUsername;
        private TextView txtOnServer;

        /**
         * Uses the skin's layout if the skin manager supplies one, otherwise the default layout
         * with fixed IDs. The default branch binds only seven views, so the taken-by and on-server
         * rows are shown only by skinned layouts.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolean usingDefaultLayout = false;
            int layoutID = 0;
            try {
                // A skin without this key throws, which selects the default layout.
                layoutID = AsignSkinManager.getValue(AsignSkinManager.Key.LayoutPhotoInfo);
            } catch (AsignSkinManager.AsignSkinException e) {
                layoutID = R.layout.default_viewphotodetails;
                usingDefaultLayout = true;
            }
            // The view IDs looked up next must belong to whichever layout was inflated here.
            View dialogView = inflater.inflate(layoutID, container);

            if (usingDefaultLayout) {
                txtSize = dialogView.findViewById(R.id.viewphotodetails_size);
                txtRes = dialogView.findViewById(R.id.viewphotodetails_resolution);
                txtCamera = dialogView.findViewById(R.id.viewphotodetails_camera);
                txtTime = dialogView.findViewById(R.id.viewphotodetails_time);
                txtLoc = dialogView.findViewById(R.id.viewphotodetails_location);
                txtDirection = dialogView.findViewById(R.id.viewphotodetails_direction);
                txtReceived = dialogView.findViewById(R.id.viewphotodetails_received);
            } else {
                txtSize = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextSize));
                txtRes = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextResolution));
                txtCamera = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextCamera));
                txtTime = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextTime));
                txtLoc = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextLocation));
                txtDirection = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextDirection));
                txtReceived = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextReceived));
                // These two lookups pass an extra true argument, unlike the others above.
                txtUsername = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextTakenBy, true));
                txtOnServer = dialogView.findViewById(
                        AsignSkinManager.getValue(
                                AsignSkinManager.Key.ViewPhotoInfoTextOnServer, true));
            }

            txtSize.setText(Formatting.formatBytes(mSize));
            // Shown as width then height joined by an x, for example 4000x3000.
            txtRes.setText(mWidth + "x" + mHeight);
            txtCamera.setText(mCameraModel);
            txtTime.setText(Formatting.formatDate(mCaptureDate));

            // Formatting is asynchronous; clearing first drops any earlier subscription, and
            // observeOn delivers the text on the main thread before it is set.
            if (mLocation != null) {
                Observable<String> locationFormatter = LocationFormatter.format(mLocation, mLocationFormat);
                compositeDisposable.clear();
                compositeDisposable.add(locationFormatter.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> txtLoc.setText(s)));
            }

            // Accepts 0 to 359 inclusive; for example 360 or the default -1 shows the none string.
            if (mDirection >= 0 && 360 > mDirection) {
                txtDirection.setText(Formatting.formatDirection(mDirection));
            } else {
                txtDirection.setText(R.string.none);
            }

            // newInstance stores 0 for a photo that is not uploaded, so a positive value means a
            // received date exists.
            if (mReceivedDate > 0) {
                txtReceived.setText(Formatting.formatDate(mReceivedDate));
                if (txtOnServer != null) {
                    // A null or empty server URI shows the unknown string instead.
                    if (mOnServer != null && mOnServer.length() > 0) {
                        txtOnServer.setText(mOnServer);
                    } else {
                        txtOnServer.setText(getString(R.string.unknown));
                    }
                }
            } else {
                txtReceived.setText(getString(R.string.not_uploaded));
                if (txtOnServer != null) {
                    txtOnServer.setText(getString(R.string.not_uploaded));
                }
            }

            if (txtUsername != null) {
                if (mUsername != null && mUsername.length() > 0) {
                    txtUsername.setText(mUsername);
                } else {
                    txtUsername.setText(getString(R.string.unknown));
                }
            }

            return dialogView;
        }

        /**
         * Builds the dialog from a non-null photo. Camera text joins make and model with a space;
         * the capture date becomes 0 when absent, and the received date is read only when the
         * photo is uploaded, otherwise 0.
         */
        public static PhotoDetailsDialog newInstance(PhotoObservation photo, int locationFormat) {
            Bundle args = new Bundle();
            args.putString(ARG_FILENAME, photo.getFilename());
            args.putLong(ARG_SIZE, photo.getOriginalFileSize());
            args.putInt(ARG_WIDTH, photo.getWidth());
            args.putInt(ARG_HEIGHT, photo.getHeight());
            args.putString(ARG_CAMERA_MODEL, photo.getCameraMake() + " " + photo.getCameraModel());
            args.putLong(ARG_CAPTURE_DATE, (photo.getCreatedDate() != null) ? photo.getCreatedDate().getTime() : 0);
            args.putInt(ARG_LOCATION_FORMAT, locationFormat);
            args.putLong(ARG_RECEIVED_DATE, (photo.isUploaded()) ? photo.getReceivedAtServerDate().getTime() : 0);
            args.putString(ARG_ON_SERVER, photo.getServerURI());
            args.putString(ARG_TAKEN_BY, photo.getUsername());

            // Location is stored only when the photo reports having one, matching the containsKey
            // check in onCreate.
            if (photo.hasLocation()) {
                args.putParcelable(ARG_LOCATION, photo.makeLocationObject());
            }
            // Direction is always stored; onCreateView decides whether it is in range.
            args.putInt(ARG_DIRECTION, photo.getDirection());

            PhotoDetailsDialog fragment = new PhotoDetailsDialog();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Clearing the disposables stops a pending location result from setting text on a
         * destroyed view.
         */
        @Override
        public void onDestroyView() {
            compositeDisposable.clear();
            super.onDestroyView();
        }
    }

    /**
     * Called immediately before the activity is put into a paused state.
     */
    @Override
    protected void onPause() {
        // Pairs with the registration in onResume so broadcasts arriving while paused are not
        // handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateROIList);
        super.onPause();
    }

    /**
     * Called when the activity is first launched and whenever the photo being viewed changes;
     * cancels any pending load and loads the current photo in the background.
     */
    private void refreshView() {
        // cancel(false) lets a decode already running finish, but its onCancelled runs instead of
        // onPostExecute, so only the new task's bitmap is shown.
        if (mImageLoader != null) {
            mImageLoader.cancel(false);
            mImageLoader = null;
        }
        PhotoObservation photoobs = getCurrentPhoto();
        mImageLoader = new LoadPhotoAsyncTask();
        // getCurrentPhoto may return null here; doInBackground then reads a null observation.
        mImageLoader.execute(photoobs);
    }


    /**
     * Move to the next photo
     */
    public void moveToNextPhoto() {
        // With zero or one photos there is nowhere to move, so nothing reloads.
        if (mPhotos.size() <= 1) {
            return;
        }
        // loop around!
        mPhotoIndex = (mPhotoIndex + 1) % mPhotos.size();
        refreshView();
    }

    /**
     * Move to the previous photo
     */
    public void moveToPreviousPhoto() {
        if (mPhotos.size() <= 1) {
            return;
        }
        // loop around
        mPhotoIndex -= 1;
        if (mPhotoIndex < 0) {
            mPhotoIndex = mPhotos.size() - 1;
        }
        refreshView();
    }

    /**
     * Store the current photo ID and the browsing options as save state data.
     *
     * @param savedInstanceState - The current app state
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the current photo ID and the flags onCreate needs to rebuild the same list. The
        // set ID and solo flag are copied from the launching intent, so restoring recreates the
        // original browsing scope; with no current photo no ID is saved and restore finds no
        // photo.
        super.onSaveInstanceState(savedInstanceState);
        PhotoObservation current = getCurrentPhoto();
        if (current != null) {
            savedInstanceState.putLong(BUNDLE_PHOTO_ID, current.getId());
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            savedInstanceState.putLong(BUNDLE_OBS_SET_ID, extras.getLong(BUNDLE_OBS_SET_ID, -1));
            savedInstanceState.putBoolean(BUNDLE_SOLO_PHOTO, extras.getBoolean(BUNDLE_SOLO_PHOTO, false));
        }
        savedInstanceState.putBoolean(BUNDLE_DISABLE_MANUAL_ROI, disableManualROI);
    }


    /**
     * Returns null while no photo has been selected; otherwise mPhotoIndex came from the search in
     * onCreate or the wrap-around moves, so it lies within mPhotos.
     */
    private PhotoObservation getCurrentPhoto() {
        if (mPhotoIndex == -1) {
            return null;
        }
        return mPhotos.get(mPhotoIndex);
    }

    /**
     * Class to load the photos in the background, so that the data used to display them isn't interrupted
     */
    class LoadPhotoAsyncTask extends AsyncTask<PhotoObservation, Void, Bitmap> {

        /**
         * Set by onCancelled and checked in onPostExecute before anything is displayed.
         */
        private boolean mIsCancelled = false;

        /**
         * Runs on the UI thread before decoding: shows the spinner and hides the image, status
         * icons and overlay controls, so nothing from the previous photo stays visible during the
         * load.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            spinner.setVisibility(View.VISIBLE);
            mImageUploaded.setVisibility(View.GONE);
            mImageNotUploaded.setVisibility(View.GONE);

            if (!disableManualROI) {
                if (AsignManager.instance().canFindFeature("FEATURE_MANUAL_PHOTO_ROI")) {
                    // The uploaded icon was just set to GONE, so this hides the ROI toggle until
                    // onPostExecute decides whether to show it.
                    toggleROILayout.setVisibility(mImageUploaded.getVisibility());
                }
            }

            mImage.setVisibility(View.GONE);
            // A new photo always starts with the ROI overlay off, and the label is reset to match.
            if (mViewROIs) {
                mViewROIs = false;
                mtxtViewROI.setText(getResources().getString(R.string.view_photo_view_roi));
                mRequestedROIText.setVisibility(View.GONE);
            }
            viewROIsLayout.setVisibility(View.GONE);
        }

        /**
         * Expects exactly one photo, otherwise returns null. The file is opened once to read the
         * image size and reopened for decoding, because reading the size consumes the first
         * stream.
         */
        protected Bitmap doInBackground(PhotoObservation... photos) {
            if (photos.length != 1) {
                return null;
            }
            PhotoObservation observation = photos[0];
            Bitmap b = null;
            FileManager.EncryptedFile file = getFileManager().getEntityFile(observation);
            InputStream is = null;
            try {
                is = file.openForReading();
                Size size = ImageUtil.getSize(is);
                StreamCloser.close(is);
                is = file.openForReading();

                // Pixel count selects the sample size: 4000x3000 gives 12,000,000, not below
                // 3779136, so 4; exactly 1920x1080 gives 2,073,600, not below the first limit, so
                // 2; an unknown size of 0 uses 4.
                int resolution = size.getWidth() * size.getHeight();
                if (resolution == 0) {
                    // This field is written on the background thread before the bitmap is
                    // returned; onPostExecute, drawLatestROIs and sendROI later read it on the UI
                    // thread.
                    latestBitmapScaleFactor = 4;
                } else if (resolution < 2073600) {
                    //don't scale anything with fewer pixels than 1920 x 1080
                    latestBitmapScaleFactor = 1;
                } else if (resolution < 3779136) {
                    //scale by half
                    latestBitmapScaleFactor = 2;
                } else {
                    //scale by a quarter
                    latestBitmapScaleFactor = 4;
                }

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // inSampleSize shrinks each dimension by the factor, so 4000x3000 with 4 decodes
                // to about 1000x750, keeping memory use bounded.
                opts.inSampleSize = latestBitmapScaleFactor;

                // A null result, or an IOException, clears the displayed bitmap.
                // onPostExecute then re-shows the view with the upload icons still hidden.
                b = ImageUtil.saferDecodeStream(is, null, opts);
            } catch (IOException e) {
                // no bitmap is returned
                Timber.e(e, "Failed to load photo");
            } finally {
                StreamCloser.close(is);
            }
            return b;
        }

        /**
         * Marks this task so a result that still arrives is ignored.
         */
        protected void onCancelled() {
            mIsCancelled = true;
        }

        /**
         * Runs on the UI thread. On success it displays the bitmap, keeps the unscaled bitmap as
         * latestBitmapHandle for ROI drawing and clamping, shows the upload status icon and
         * reloads the photo's ROIs.
         */
        protected void onPostExecute(Bitmap b) {
            if (!mIsCancelled && b != null) {
                // set the bitmap
                scaleBitmap(b);
                latestBitmapHandle = b;

                // show the upload status icon
                PhotoObservation photo = getCurrentPhoto();
                if (photo != null) {
                    mImageUploaded.setVisibility(photo.isUploaded() ? View.VISIBLE : View.GONE);
                    mImageNotUploaded.setVisibility(photo.isUploaded() ? View.GONE : View.VISIBLE);

                    // The manual ROI toggle appears only for uploaded photos with a positive
                    // getGr4ServerID whose feature check passes.
                    if (!disableManualROI) {
                        final boolean showManualROIControls =
                                photo.isUploaded() && photo.getGr4ServerID() > 0
                                        && AsignManager.instance().canFindFeature("FEATURE_MANUAL_PHOTO_ROI");

                        toggleROILayout.setVisibility(showManualROIControls ? View.VISIBLE : View.GONE);
                    }

                    // Also sets the view-ROIs control's visibility for this photo.
                    calculateLatestROIs(photo);
                }
            } else if (!mIsCancelled) {
                // the photo could not be loaded; show nothing rather than the previous photo
                Timber.e("No bitmap loaded for current photo");
                mImage.setImageBitmap(null);
                latestBitmapHandle = null;
            }
            // The spinner is hidden and the image view shown on every path through this method,
            // including a failed load.
            spinner.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between viewing and selecting. INVISIBLE keeps each hidden panel's space in the
     * layout. Leaving ROI mode goes through ControlPhoto, which also clears any drawn selection
     * and unlocks zoom and scroll.
     */
    private void toggleROIMode(boolean enable) {
        mMode = enable ? Mode.ROISelect : Mode.ViewPhoto;
        roiButtonLayout.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        mainButtonLayout.setVisibility(!enable ? View.VISIBLE : View.INVISIBLE);

        if (mMode == Mode.ViewPhoto) {
            roiCanvas.setVisibility(View.GONE);
            selectROIControlMode(ROIMode.ControlPhoto);
        } else {
            // enable mode:
            selectROIControlMode(ROIMode.ControlROI);
            // In ROI mode the control mode is set to ControlROI before the canvas appears, so the
            // first touch draws a rectangle rather than moving the photo.
            roiCanvas.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the active control button with the accent colour and sets which gesture set the
     * image uses. ControlROI locks zoom and scroll so drags draw the rectangle; ControlPhoto
     * unlocks them and discards the selection, after which sendROI asks the user to select a
     * region.
     */
    private void selectROIControlMode(ROIMode mode) {
        switch (mode) {
            case ControlROI: {
                mROIControlPhotoButton.setColorFilter(getResources().getColor(R.color.white));
                mROIControlROIButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                mImage.disallowZooming = true;
                mImage.disallowScrolling = true;
                break;
            }
            case ControlPhoto: {
                this.roiCanvas.drawRect(null);
                this.mPhotoSpaceROIRect = null;
                mROIControlROIButton.setColorFilter(getResources().getColor(R.color.white));
                mROIControlPhotoButton.setColorFilter(getResources().getColor(R.color.colorAccent));
                mImage.disallowZooming = false;
                mImage.disallowScrolling = false;
                break;
            }
        }
        // Read by imageTouchListener on each touch to decide whether to handle it.
        mROIControlMode = mode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so a preference changed elsewhere applies to the next details
        // dialog.
        mLocationFormat = getUserPreferences().locationFormat();
        // Registration happens here and removal in onPause, so ROI updates are handled only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateROIList, new IntentFilter("kROIUpdateNotification"));
    }

    /**
     * On API level 19 only, makes a copy shrunk to fit the display and records the factor in
     * scaleFactor; example: on a 1080x1920 display a 2000x1500 bitmap gives s1 = 0.54 and s2 = 1,
     * so scaleFactor 0.54 and a 1080x810 copy. Smaller bitmaps keep factor 1. On other levels the
     * bitmap is shown unchanged and scaleFactor is not touched.
     */
    public void scaleBitmap(Bitmap bitmap) {
        /*
        Scale the bitmap to the window's width and height.
        */
        if (Build.VERSION.SDK_INT == 19) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int bWidth = bitmap.getWidth();
            int bHeight = bitmap.getHeight();
            float s1 = 1;
            float s2 = 1;

            if (bWidth > dm.widthPixels) {
                s1 = (float) dm.widthPixels / bWidth;
            }
            if (bHeight > dm.heightPixels) {
                s2 = (float) dm.heightPixels / bHeight;
            }

            scaleFactor = Math.min(s1, s2);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bWidth, bHeight, matrix, false);
        }
        mImage.setImageBitmap(bitmap);
    }

    /**
     * Draws the manual selection. In ControlPhoto it returns false so the image handles the touch.
     * ACTION_DOWN anchors a new rectangle, ACTION_MOVE updates its opposite corner, and ACTION_UP
     * maps it into bitmap space with the inverse of mImage.getMatrix(), clamps it to the bitmap
     * bounds and maps the clamped rectangle back so the drawn outline matches what will be sent.
     */
    private View.OnTouchListener imageTouchListener = (view, event) -> {
        switch (mROIControlMode) {
            case ControlPhoto:
                return false;
            default:
                break;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each press starts a fresh pair of rectangles, discarding the previous selection;
                // the press point becomes the fixed corner.
                mCanvasSpaceROIRect = new RectF();
                mPhotoSpaceROIRect = new RectF();
                mCanvasSpaceROIRect.left = event.getX();
                mCanvasSpaceROIRect.top = event.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                updateCanvasRect(event);

                Matrix m = new Matrix();

                mImage.getMatrix().invert(m);
                // mapRect stores the bounding box of the mapped corners, so a drag made up or to
                // the left, such as from (300,400) to (100,200), still gives left 100 and right
                // 300.
                m.mapRect(mPhotoSpaceROIRect, mCanvasSpaceROIRect);

                // Each edge is clamped to the bitmap: for a 1000-pixel-wide bitmap, a left edge of
                // -20 becomes 0 and a right edge of 1040 becomes 1000.
                if (mPhotoSpaceROIRect.left < 0) {
                    mPhotoSpaceROIRect.left = 0;
                } else if (mPhotoSpaceROIRect.left > latestBitmapHandle.getWidth()) {
                    mPhotoSpaceROIRect.left = latestBitmapHandle.getWidth();
                }

                if (mPhotoSpaceROIRect.right < 0) {
                    mPhotoSpaceROIRect.right = 0;
                } else if (mPhotoSpaceROIRect.right > latestBitmapHandle.getWidth()) {
                    mPhotoSpaceROIRect.right = latestBitmapHandle.getWidth();
                }

                if (mPhotoSpaceROIRect.top < 0) {
                    mPhotoSpaceROIRect.top = 0;
                } else if (mPhotoSpaceROIRect.top > latestBitmapHandle.getHeight()) {
                    mPhotoSpaceROIRect.top = latestBitmapHandle.getHeight();
                }

                if (mPhotoSpaceROIRect.bottom < 0) {
                    mPhotoSpaceROIRect.bottom = 0;
                } else if (mPhotoSpaceROIRect.bottom > latestBitmapHandle.getHeight()) {
                    mPhotoSpaceROIRect.bottom = latestBitmapHandle.getHeight();
                }

                // Maps the clamped rectangle back to screen space so the outline does not extend
                // past the photo.
                mImage.getMatrix().mapRect(mCanvasSpaceROIRect, mPhotoSpaceROIRect);

                // A tap without a drag, or a selection lying wholly outside the photo, clamps to
                // zero width or height and clears the selection instead.
                if (mCanvasSpaceROIRect.width() > 0 && mCanvasSpaceROIRect.height() > 0) {
                    roiCanvas.drawRect(mCanvasSpaceROIRect);
                } else {
                    this.mPhotoSpaceROIRect = null;
                    roiCanvas.drawRect(null);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                updateCanvasRect(event);
                return true;
            }
            default:
                // Other actions are consumed so they never reach the image while the rectangle is
                // being drawn.
                return true;
        }
    };

    /**
     * Moves the free corner to the touch point. The anchor stays in left and top of
     * mCanvasSpaceROIRect; only the sorted copy is drawn, so dragging up or left still draws a
     * valid rectangle.
     */
    private void updateCanvasRect(MotionEvent motionEvent) {
        mCanvasSpaceROIRect.right = motionEvent.getX();
        mCanvasSpaceROIRect.bottom = motionEvent.getY();
        RectF rectF = new RectF(mCanvasSpaceROIRect);
        rectF.sort();
        roiCanvas.drawRect(rectF);
    }

    /**
     * Wrapper for modes the main mMode toggler can be in.
     */
    private enum Mode {
        /**
         * Swiping between photos is allowed only in this mode.
         */
        ViewPhoto,
        /**
         * The ROI panel and selection canvas are shown in this mode.
         */
        ROISelect
    }

    /**
     * Chooses whether touches move and zoom the photo or draw the selection rectangle while in
     * ROISelect.
     */
    private enum ROIMode {
        ControlPhoto,
        ControlROI
    }

    /**
     * Builds a darkened copy of the decoded bitmap with the requested ROIs cut out and outlined,
     * then displays it through scaleBitmap. It needs latestBitmapHandle to be set; its callers
     * draw only after a load has set it.
     */
    private void drawLatestROIs() {
        // draw black square over photo with translucency
        Bitmap bitmap = Bitmap.createBitmap(
                latestBitmapHandle.getWidth(),
                latestBitmapHandle.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // draw original photo
        canvas.drawBitmap(latestBitmapHandle, 0, 0, paint);

        // draw shadow over entire photo
        int color = getResources().getColor(R.color.translucent_shadow_dark);
        // DST_IN keeps the photo's pixels but multiplies their alpha by the shadow colour's alpha,
        // making the whole copy translucent.
        canvas.drawColor(color, PorterDuff.Mode.DST_IN);

        // draw clear ROI squares
        for (PhotoROI requestedROI : latestImageROIs) {
            // ROI coordinates are divided by the sample size with integer division: reqX 1203 with
            // a factor of 4 gives 300, matching the downsampled bitmap.
            int left = requestedROI.getReqX() / latestBitmapScaleFactor;
            int top = requestedROI.getReqY() / latestBitmapScaleFactor;
            int height = requestedROI.getHeight() / latestBitmapScaleFactor;
            int width = requestedROI.getWidth() / latestBitmapScaleFactor;

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 3}, 0));
            canvas.drawRect(left, top, left + width, top + height, paint);

            // CLEAR wipes the rectangle's interior to full transparency so the next step can
            // restore the original pixels there.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(left, top, left + width, top + height, paint);

            // A fresh Paint per ROI stops the CLEAR transfer mode from being applied to the next
            // outline.
            paint = new Paint();
        }

        // reinsert border of original photo
        Paint borderPaint = new Paint();
        // XOR with the original brings the photo back at full strength inside the cleared
        // rectangles, where the copy is now transparent.
        borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(latestBitmapHandle, 0, 0, borderPaint);

        // Displayed through the same scaling as the plain photo so the overlay lines up with it on
        // screen.
        scaleBitmap(bitmap);

        mRequestedROIText.setVisibility(View.VISIBLE);
        // The ROI count is filled into the requested-ROIs string.
        mRequestedROIText.setText(getResources().getString(R.string.view_photo_requested_rois, latestImageROIs.size()));
    }

    /**
     * Reloads the stored ROIs for this photo ID and the photo type code, keeps the latest
     * requested ones per the extract call, and replaces latestImageROIs with them. The list is
     * cleared first so ROIs of a previously viewed photo never carry over.
     */
    private void calculateLatestROIs(PhotoObservation photo) {
        final List<ROI> phROIs = roiDao.getRoisForEntityIdAndType(photo.getId(), Observation.Type.PHOTO.code());

        // keep only latest requested ROIs:
        final List<ROI> rois = ROI.extractROIsFromList(phROIs, true);

        latestImageROIs.clear();

        for (ROI sroi : rois) {
            if (sroi instanceof PhotoROI) {
                latestImageROIs.add((PhotoROI) sroi);
            } else {
                // Entries that are not PhotoROI are logged and skipped, so they are never drawn.
                Timber.e("Got ROI for photo from database that isn't of type PhotoROI! (It's a %s)", sroi.getClass().toString());
            }
        }
        // If the requested ROIs is empty or null, the viewROIsLayout is hidden.
        final boolean hasROIs = latestImageROIs != null && latestImageROIs.size() > 0;
        viewROIsLayout.setVisibility(hasROIs ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns horizontal flings into photo changes; distances are in pixels and velocity in pixels
     * per second as GestureDetector reports them.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int FLING_MIN_DISTANCE = 120;
        private static final int FLING_MAX_OFF_PATH = 100;
        private static final int FLING_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling drifting more than 100 pixels vertically is rejected as not horizontal.
            if (Math.abs(e1.getY() - e2.getY()) > FLING_MAX_OFF_PATH) {
                return false;
            }

            // Horizontal speed below 200 pixels per second is too slow to count.
            if (Math.abs(velocityX) < FLING_THRESHOLD_VELOCITY) {
                return false;
            }

            // Needs more than 120 pixels of travel: moving from x 500 to 300 gives deltaX -200, a
            // left fling, which shows the next photo.
            float deltaX = e2.getX() - e1.getX();
            if (deltaX > FLING_MIN_DISTANCE) {
                onRightFling();
                return true;
            } else if (-deltaX > FLING_MIN_DISTANCE) {
                onLeftFling();
                return true;
            }
            return false;
        }

        /**
         * A left fling shows the next photo, wrapping to the first.
         */
        void onLeftFling() {
            moveToNextPhoto();
        }

        /**
         * A right fling shows the previous photo, wrapping to the last.
         */
        void onRightFling() {
            moveToPreviousPhoto();
        }
    }
}
