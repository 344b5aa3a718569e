/*
 * Runs a full-screen landscape camera screen that shows location and compass heading over a live
 * preview and turns each shutter press into an imported, geo-tagged photo. Surface callbacks own
 * the camera: they open it, configure and start preview once the size is known, and release it.
 * onResume starts location and orientation updates, and onPause stops them. A press optionally
 * autofocuses, then the picture callback writes the JPEG bytes to the memory card, imports them
 * with time, location, heading, device and hash metadata, and offers to send. Each outcome ends in
 * resetCamera, which restarts preview and allows the next capture.
 */
package galdeto.asign.un.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import galdeto.asign.un.MemoryCard;
import galdeto.asign.un.R;
import galdeto.asign.un.SafeStreamClose;
import galdeto.asign.un.SendPreviewAsyncTask;
import galdeto.asign.un.UserPreferences;
import galdeto.asign.un.db.Photo;
import galdeto.asign.un.db.PhotoDatabase;
import galdeto.asign.un.importer.PhotoImportMetaData;
import galdeto.asign.un.importer.PhotoImporter;
import galdeto.asign.un.location.LocationFormatter;
import galdeto.asign.un.location.SmartLocation;
import galdeto.asign.un.location.SmartLocationListener;
import galdeto.asign.un.util.Hash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class TakePhotoActivity extends BaseActivity implements SurfaceHolder.Callback, SmartLocationListener, SensorEventListener {

    private TextView locationStatusTextView;
    private TextView locationTextView, directionTextView;
    private PhotoImporter photoImporter;
    private SurfaceHolder cameraSurfaceHolder;
    private SurfaceView cameraSurfaceView;
    private Camera camera;
    private ImageButton onScreenShutterButton;
    private LocationManager locationManager;
    private SensorManager sensorManager;
    private int locationFormat;
    private UserPreferences userPreferences;
    /**
     * Set true only after surfaceChanged starts preview, and false when the surface is destroyed;
     * capturePhoto refuses to shoot while it is false.
     */
    private boolean cameraPreviewRunning = false;
    private boolean cameraAutoFocus = true;
    /**
     * Blocks a second capture while one is in flight; set by capturePhoto and cleared by
     * resetCamera, and by onResume when storage is writable.
     */
    private boolean isTakingPicture = false;
    /**
     * Latest heading in whole degrees from onSensorChanged. It is copied into each
     * PictureTakenCallback at shutter press, so the saved heading is the one at press time, not
     * when the image arrives.
     */
    private int lastDirection = 0;


    private SmartLocation smartLocation;

    private static final int MENU_PREFERENCES = 0;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.takephoto);

        // The 90-degree heading correction in onSensorChanged assumes this landscape orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        photoImporter = new PhotoImporter(new PhotoDatabase(getApplicationContext()));

        locationStatusTextView = (TextView) findViewById(R.id.location_status);
        locationTextView = (TextView) findViewById(R.id.location);
        directionTextView = (TextView) findViewById(R.id.direction);

        onScreenShutterButton = (ImageButton) findViewById(R.id.CameraShutterButton);

        cameraSurfaceView = (SurfaceView) findViewById(R.id.camera_surface_view);
        cameraSurfaceHolder = cameraSurfaceView.getHolder();
        // Registering this activity lets the surface lifecycle drive opening, configuring and
        // releasing the camera.
        cameraSurfaceHolder.addCallback(this);
        // The camera preview needs the push-buffer type on older platform versions; newer ones
        // ignore this call.
        cameraSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        smartLocation = new SmartLocation(locationManager, this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        onScreenShutterButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                capturePhoto();
            }
        });
    }

    // Called once the holder is ready
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created
        camera = Camera.open();
    }

    // Called when the holder is destroyed
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview must stop before release. The flag is cleared so capturePhoto ignores presses
        // until a new surface restarts preview.
        camera.stopPreview();
        cameraPreviewRunning = false;
        camera.release();
    }

    // Called when holder has changed
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Parameters such as the preview size can only change while preview is stopped, so a
        // running preview is halted first.
        if (cameraPreviewRunning) {
            camera.stopPreview();
        }
        Camera.Parameters param = camera.getParameters();

        // The preview is sized to the surface itself. If the device rejects a value, setParameters
        // throws, the exception is ignored below, the earlier settings stay in effect, and preview
        // still starts.
        param.setPreviewSize(width, height);

        // The picture size is chosen to share the surface's aspect ratio, so the saved photo
        // frames roughly what the preview showed.
        Camera.Size size = optimalPictureSize(param, width, height);
        param.setPictureSize(size.width, size.height);
        param.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
        param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);

        try {
            camera.setParameters(param);
        } catch (RuntimeException e) {
        }

        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Returns before startPreview, so cameraPreviewRunning is not set by this call.
            return;
        }

        camera.startPreview();
        cameraPreviewRunning = true;
    }

    /**
     * Returns the supported picture size with the most pixels whose width/height ratio is within
     * 0.05 of the surface's ratio. Example: an 800x480 surface gives 1.667, so 2048x1536 (1.333)
     * is skipped and 1280x768 (1.667, 983040 pixels) is kept. If nothing matches, the first listed
     * size is returned. A null or empty list keeps the current picture size.
     */
    private Size optimalPictureSize(Camera.Parameters param, int width, int height) {
        final double ASPECT_TOLERANCE = 0.05;
        double targetRatio = (double) width / height;
        Camera.Size optimalSize = null;
        List<Size> sizes = param.getSupportedPictureSizes();

        // Pick the largest supported size whose aspect ratio matches the preview
        if (sizes != null && sizes.size() != 0) {
            optimalSize = sizes.get(0);
            // Starts at zero, so the first matching size always replaces the unmatched fallback
            // held in optimalSize.
            int optimalSizeRes = 0;

            for (int i = 0; i < sizes.size(); i++) {
                Size size = sizes.get(i);
                int newSizeRes = size.width * size.height;

                double ratio = (double) size.width / size.height;
                // Strict greater-than keeps the earlier entry when two matching sizes have equal
                // pixel counts.
                if (newSizeRes > optimalSizeRes && Math.abs(targetRatio - ratio) < ASPECT_TOLERANCE) {
                    optimalSize = size;
                    optimalSizeRes = newSizeRes;
                }
            }
        } else {
            optimalSize = param.getPictureSize();
        }
        return optimalSize;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preferences are reread on every resume, so changes made in the preferences screen apply
        // on return.
        userPreferences = getUserPreferences();

        // Clears text left from before the pause; the status shows unavailable until a new fix
        // arrives.
        resetLocationDisplay();

        // TYPE_ORIENTATION supplies the azimuth in values[0], which onSensorChanged turns into the
        // displayed heading.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Without writable storage only the warning is shown. Location tracking, the autofocus
        // setting, the capture flag reset and the shutter button setup are all skipped.
        if (!memoryCardWritable()) {
            Toast.makeText(this, R.string.sdcard_unavailable,
                    Toast.LENGTH_LONG).show();
        } else {
            // Ask user to enable GPS if disabled
            checkGpsLocationStatus();

            cameraAutoFocus = userPreferences.useAutoFocus();
            // Both modes report through onLocationChanged; recentLocationUpdate reads whatever fix
            // is most recent at capture time.
            if (userPreferences.forceGpsLocation())
                smartLocation.start(SmartLocation.Mode.GPS);
            else
                smartLocation.start(SmartLocation.Mode.MULTI);

            // Cleared here so a capture left pending across a pause cannot block the shutter after
            // resume.
            isTakingPicture = false;

            locationFormat = userPreferences.locationFormat();

            initializeOnScreenShutter(userPreferences.useCameraOnscreenShutter());
        }
    }

    private void initializeOnScreenShutter(boolean useOnscreenShutterButton) {
        if (useOnscreenShutterButton) {
            onScreenShutterButton.setVisibility(View.VISIBLE);
        } else {
            onScreenShutterButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both listeners are dropped while paused. Location restarts in onResume only when storage
        // is writable.
        smartLocation.stop();
        sensorManager.unregisterListener(this);
    }

    private void resetLocationDisplay() {
        locationStatusTextView.setText(R.string.location_unavailable);
        locationTextView.setText("");
    }

    public void onLocationChanged(Location location) {
        locationTextView.setText(LocationFormatter.format(location, locationFormat));

        // Any provider other than GPS is shown with the network label.
        if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            locationStatusTextView.setText(R.string.location_provider_gps);
        } else {
            locationStatusTextView.setText(R.string.location_provider_network);
        }
    }

    public void onGpsStatusChanged(GpsStatus status) {
        // Not used
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not used
    }

    public void onSensorChanged(SensorEvent event) {
        // Example: azimuth 300.4 rounds to 300, plus 90 gives 390, which wraps to 30. One
        // subtraction is enough because the azimuth stays within 0 to 360, so the sum stays below
        // 450.
        int dir = Math.round(event.values[0]) + 90;  //rotated 90 degrees
        if (dir >= 360)
            dir -= 360;
        lastDirection = dir;
        directionTextView.setText(dir + "\u00B0");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        menu.add(0, MENU_PREFERENCES, 0, R.string.preferences).
                setIcon(android.R.drawable.ic_menu_preferences);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case MENU_PREFERENCES:
                Intent i = new Intent(this, TriggerPreferencesActivity.class);
                startActivity(i);
                handled = true;
                break;
        }

        // Unknown items return false so the framework can handle them.
        return handled;
    }

    private boolean memoryCardWritable() {
        return MemoryCard.canWrite();
    }

    /**
     * If GPS is disabled, the user is asked to enable it.
     *
     * @return Current state of GPS
     */
    private boolean checkGpsLocationStatus() {
        // Only GPS is checked, so the prompt appears even when network location works. onResume
        // ignores the returned value.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.warning);
            builder.setMessage(R.string.gps_location_disabled);
            builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog does not block, so onResume carries on with location and camera setup
            // while it shows. Opening the settings screen pauses this activity, and returning
            // resumes it and checks again.
            builder.create().show();
        }

        return enabled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;

        // D-pad center acts as a hardware shutter and shares capturePhoto's guards with the
        // on-screen button.
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
            capturePhoto();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private Location recentLocationUpdate() {
        return smartLocation.getMostRecentLocation();
    }

    private void capturePhoto() {
        // The press is ignored while a capture is pending or before preview runs; isTakingPicture
        // then stays true until resetCamera.
        if (!isTakingPicture && cameraPreviewRunning) {
            isTakingPicture = true;
            Camera.PictureCallback pictureCallback = new PictureTakenCallback(this, lastDirection);
            if (cameraAutoFocus) {
                // With autofocus on, the picture is taken from the focus callback.
                camera.autoFocus(new AutoFocusCallback(pictureCallback));
            } else {
                camera.takePicture(null, null, pictureCallback);
            }
        }
    }

    private class AutoFocusCallback implements Camera.AutoFocusCallback {

        private Camera.PictureCallback ptCallback;

        public AutoFocusCallback(Camera.PictureCallback ptCallback) {
            this.ptCallback = ptCallback;
        }

        public void onAutoFocus(boolean success, Camera camera) {
            // success is ignored, so a failed focus still produces a picture instead of leaving
            // isTakingPicture set.
            camera.takePicture(null, null, ptCallback);
        }
    }

    private class PictureTakenCallback implements Camera.PictureCallback {

        private Context context;
        private final int photoDirection;

        public PictureTakenCallback(Context context, int direction) {
            this.context = context;
            this.photoDirection = direction;
        }

        public void onPictureTaken(byte[] data, Camera camera) {

            // Location is read when the image arrives, whereas the heading was fixed at shutter
            // press.
            Location loc = recentLocationUpdate();
            long gmtTime = System.currentTimeMillis();

            String imageInternalPath = MemoryCard.getImageFolder() + File.separator + MemoryCard.getUniqueImageFileName();

            boolean parents = MemoryCard.createParentFolders(imageInternalPath);

            // If the folders cannot be created, nothing is written and the camera is simply reset.
            if (parents) {
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(imageInternalPath);
                    output.write(data);

                } catch (IOException e) {
                    // A failed write skips the import entirely; the finally block still closes the
                    // stream.
                    resetCamera();
                    return;
                } finally {
                    SafeStreamClose.close(output);
                }

                // gmtTime is epoch milliseconds taken when the image arrived, not at the shutter
                // press.
                PhotoImportMetaData meta = new PhotoImportMetaData(gmtTime, loc);

                meta.setDirection(this.photoDirection);
                meta.setCameraMake(Build.MANUFACTURER);
                meta.setCameraModel(Build.MODEL);
                // The hash is computed from the same in-memory bytes just written and handed to
                // the importer with the metadata.
                meta.setCachedHash(Hash.hashArray(data));
                Photo photo = photoImporter.importPhoto(
                        imageInternalPath,
                        meta);

                // A null result means the importer produced no Photo, so the camera is reset
                // without offering to send.
                if (photo != null) {
                    // Ask user to send photo
                    showPictureTakenDialog(photo);
                } else {
                    resetCamera();
                }
            } else {
                resetCamera();
            }
        }

        /**
         * The dialog is not cancelable, so the back key cannot skip the choice. The send and
         * no-send buttons call resetCamera directly. The caption path calls it after OK or cancel.
         */
        private void showPictureTakenDialog(final Photo photo) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            alertDialog.setMessage(R.string.ask_send);
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.send_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    // Sending runs in an AsyncTask, and preview restarts at once without waiting
                    // for it to finish.
                    SendPreviewAsyncTask task = new SendPreviewAsyncTask(TakePhotoActivity.this, userPreferences);
                    task.execute(photo);

                    resetCamera();
                }
            });

            alertDialog.setNeutralButton(R.string.send_now_with_caption, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    AlertDialog.Builder alert = new AlertDialog.Builder(TakePhotoActivity.this);
                    final EditText input = new EditText(TakePhotoActivity.this);

                    alert.setTitle("Enter caption");
                    alert.setView(input);

                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            // Newlines become spaces, so the caption stays on one line.
                            String caption = input.getText().toString().replace('\n', ' ');
                            photo.setCaption(caption);

                            SendPreviewAsyncTask task = new SendPreviewAsyncTask(TakePhotoActivity.this, userPreferences);
                            task.execute(photo);

                            resetCamera();
                        }
                    });

                    // Backing out of the caption dialog cancels it and resets the camera without
                    // sending.
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            resetCamera();
                        }
                    });

                    alert.show();
                }
            });

            alertDialog.setNegativeButton(R.string.send_now_not, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    resetCamera();
                }
            });

            alertDialog.create().show();
        }
    }

    /**
     * Preview has to be restarted because the camera stops it after taking a picture;
     * cameraPreviewRunning stays true throughout.
     */
    private void resetCamera() {
        camera.startPreview();
        isTakingPicture = false;
    }

}
