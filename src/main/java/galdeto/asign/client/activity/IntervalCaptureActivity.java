/*
 * Runs a timed photo-capture screen. A SurfaceView shows the camera preview, and a background
 * worker thread wakes every 500 ms and asks CameraUtils for a photo once the interval has passed
 * and the stored program's start time, stop time and geo-zones allow it. The program is read from
 * user preferences by reloadProgram and written back whenever a dialog or the geo-zone editor
 * changes it, then reloaded so the buttons show the stored values. startCapture and stopCapture on
 * the UI thread, and savePicture after each shot, change isCapturing, the count, lastSnapshotTime
 * and the current collection id inside safetyLock blocks. onPictureTaken saves the JPEG with
 * compass, location and pressure/temperature metadata and then resets the camera.
 */
package galdeto.asign.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.camera.CameraUtils;
import galdeto.asign.client.camera.IntervalCaptureProgram;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.flowtask.PhotoSaveTask;
import galdeto.asign.client.geozone.GeoZone;
import galdeto.asign.client.geozone.GeoZoneRadial;
import galdeto.asign.client.gson.GsonHelper;
import galdeto.asign.client.location.LocationFormatter;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.util.PhotoMetaData;

import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import android.icu.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class IntervalCaptureActivity extends BaseActivity implements SmartLocation.CompassUpdateListener, SurfaceHolder.Callback, CameraUtils.Listener {

    private ImageButton captureToggleButton;
    private ImageButton helpButton;
    private SurfaceView mCameraSurfaceView;
    private SurfaceHolder mCameraSurfaceHolder;
    private TextView accuracyText;
    private TextView directionText;
    private TextView locationText;
    private TextView locationStatusText;
    private CameraUtils cameraUtils;
    private TextView photoCountText;
    private Drawable captureButtonGoDrawable;
    private Drawable captureButtonStopDrawable;
    /**
     * Number of photos saved in the current run; savePicture raises it and stopCapture sets it
     * back to 0.
     */
    private int mCaptureCount = 0;
    /**
     * Volatile because the worker thread polls it every 500 ms while the UI thread toggles it.
     */
    private volatile boolean isCapturing = false;
    /**
     * Set only in onDestroy; the worker loop checks it after each sleep and then ends its thread.
     */
    private volatile boolean destroyThread = false;
    /**
     * Time in epoch milliseconds when the last photo was saved. 0 means the interval test in the
     * worker passes on its next tick, so a new run shoots at once.
     */
    private long lastSnapshotTime =  0;
    /**
     * -1 means no colour has been captured yet; smartLocationUpdate restores the status text
     * colour only when this holds a real value.
     */
    private int originalTextColour = -1;
    private TextView warningText;

    /**
     * Counts compass callbacks so that only every tenth one updates the heading display.
     */
    private int skitterPreventionCount = 0;
    /**
     * Displayed heading in degrees, computed in onNewCompassHeading and stored in each photo's
     * metadata.
     */
    protected int mCurrentCameraDirection = 0;
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected SensorManager mSensorManager;
    /**
     * Latest barometer and thermometer readings, or null when no reading has arrived since the
     * last resume. savePicture adds them to the metadata only when they are not null.
     */
    protected Float mSensorPressure = null;
    protected Float mSensorTemperature = null;

    private Button startTimeControl;
    private Button stopTimeControl;
    private Button intervalControl;
    private Button zoneCountControl;

    private View dialogHolder;

    private View photoIntervalEditDialog;
    private EditText photoIntervalEditText;
    private RadioButton photoIntervalSecondsRadio;
    private RadioButton photoIntervalMinutesRadio;

    private View startTimeEditDialog;
    private TimePicker startTimePicker;

    private View stopTimeEditDialog;
    private TimePicker stopTimePicker;

    /**
     * Replaced from preferences by every reloadProgram call, so edits are always made to this
     * object, saved, and then read back.
     */
    private IntervalCaptureProgram intervalCaptureProgram;
    private static final int GEO_ZONE_ACTIVITY_REQUEST = 1;

    /**
     * Set in onPause and cleared 2 s after onResume. The worker checks it right before shooting
     * and skips the shot while it is set.
     */
    private volatile boolean isPaused;

    // ---------------------------------------------------------------------------------------
    // sensor listener

    private SensorEventListener mEnvSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Keeps only the first value of each event: hPa for the pressure sensor, °C for the
            // ambient temperature sensor.
            switch (event.sensor.getType()) {
                case Sensor.TYPE_PRESSURE:
                    mSensorPressure = event.values[0];
                    break;
                case Sensor.TYPE_AMBIENT_TEMPERATURE:
                    mSensorTemperature = event.values[0];
                    break;
            }
        }
        @Override
        public void onAccuracyChanged(Sensor s, int value) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any location callbacks can arrive so that the base activity sends fixes to
        // smartLocationUpdate.
        usesSmartLocation = true;
        setContentView(R.layout.activity_interval_capture);

        setupUI();
        cameraUtils = CameraUtils.getInstance();
        cameraUtils.setListener(this);

        // onResume and onPause need the sensor manager to register and unregister the pressure and
        // temperature listener. The worker thread started next lives until onDestroy sets
        // destroyThread.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // start the worker thread
        new Thread(mWorkerRunnable).start();


        // The one button toggles between starting and stopping, based on the current isCapturing
        // value.
        captureToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCapturing) {
                    startCapture();
                } else {
                    stopCapture();
                }
            }
        });

        intervalControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAndShowDialog(photoIntervalEditDialog);
            }
        });

        startTimeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAndShowDialog(startTimeEditDialog);
            }
        });

        stopTimeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAndShowDialog(stopTimeEditDialog);
            }
        });

        zoneCountControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current zones to the editor as JSON under "GeoZoneJSON".
                // onActivityResult reads the edited list back under the same key.
                Intent intent = new Intent(getApplicationContext(), GeoZoneEditActivity.class);
                ArrayList<GeoZone> geoZones = intervalCaptureProgram.getGeoZones();
                String jsonString = GsonHelper.init().getGson().toJson(geoZones);
                intent.putExtra("GeoZoneJSON", jsonString);
                startActivityForResult(intent, GEO_ZONE_ACTIVITY_REQUEST);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each help string is paired with the view at the same index. The first has no
                // anchor view, and the rest point at the start, stop, interval, zone and capture
                // controls in that order.
                presentHelpBubbles(
                        new String[]{
                                getString(R.string.interval_capture_help1),
                                getString(R.string.interval_capture_help2),
                                getString(R.string.interval_capture_help3),
                                getString(R.string.interval_capture_help4),
                                getString(R.string.interval_capture_help5),
                                getString(R.string.interval_capture_help6)
                        },
                        new View[]{
                                null,
                                startTimeControl,
                                stopTimeControl,
                                intervalControl,
                                zoneCountControl,
                                captureToggleButton
                        }

                );
            }
        });

        // The dialog views are looked up here, and reloadProgram (run from onResume) writes into
        // photoIntervalEditText and the radio buttons, so these views must be found before
        // onResume.
        setupDialogUX(); // as invisible, do first, before any data loads
        setCaptureCountText(0);
    }

    /**
     * Shows the "no location" state. The status text says either that no fix exists despite the
     * permission or that permission is needed, and it blinks in dark red until smartLocationUpdate
     * stops the animation.
     */
    private void resetLocationDisplay() {
        int permissionState = ContextCompat.checkSelfPermission(IntervalCaptureActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            // grant is present yet no valid location ... tell the user something is wrong
            locationStatusText.setText(R.string.location_unavailable);
        } else {
            // we have to ask for permission
            locationStatusText.setText(R.string.permissions_request_no_location);
        }
        locationText.setText("");
        // Fades from fully visible to invisible and back every 500 ms, repeating until it is
        // removed.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(500);
        // Saves the normal text colour before the status turns red, so it can be restored once a
        // fix arrives.
        originalTextColour = directionText.getCurrentTextColor();
        locationStatusText.setTextColor(getResources().getColor(R.color.dark_red));
        locationStatusText.setAnimation(anim);

    }

    private void setupUI(){

        // Bounds are set from each image's own size so either drawable can be swapped onto the
        // toggle button without scaling.
        captureButtonGoDrawable = getResources().getDrawable(R.drawable.uav_mode_control_go);
        captureButtonGoDrawable.setBounds(0, 0, captureButtonGoDrawable.getIntrinsicWidth(), captureButtonGoDrawable.getIntrinsicHeight());
        captureButtonStopDrawable = getResources().getDrawable(R.drawable.uav_mode_control_stop);
        captureButtonStopDrawable.setBounds(0, 0, captureButtonStopDrawable.getIntrinsicWidth(), captureButtonStopDrawable.getIntrinsicHeight());

        locationStatusText = (TextView) findViewById(R.id.camera_location_status_text);
        locationText = (TextView) findViewById(R.id.camera_location_text);
        accuracyText = (TextView) findViewById(R.id.camera_accuracy_text);
        directionText = (TextView) findViewById(R.id.camera_direction_text);
        captureToggleButton = (ImageButton) findViewById(R.id.intCapture_captureToggleButton);
        helpButton = (ImageButton) findViewById(R.id.intCapture_helpButton);
        mCameraSurfaceView = (SurfaceView) findViewById(R.id.intCapture_cameraSurface);

        photoCountText = (TextView) findViewById(R.id.intCapture_photoCount);
        warningText = (TextView) findViewById(R.id.intCapture_warningText);
        warningText.setVisibility(View.INVISIBLE);
        startTimeControl = (Button) findViewById(R.id.intCapture_startTime);
        stopTimeControl = (Button) findViewById(R.id.intCapture_stopTime);
        intervalControl = (Button) findViewById(R.id.intCapture_photoInterval);
        zoneCountControl = (Button) findViewById(R.id.intCapture_zoneCount);

        mCameraSurfaceHolder = mCameraSurfaceView.getHolder();
        // Registers this activity for surface callbacks; the camera is opened and released only
        // from those callbacks.
        mCameraSurfaceHolder.addCallback(IntervalCaptureActivity.this);

        // The screen starts in the "no location" state until the first location update.
        resetLocationDisplay();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // we need a location before trying anything as we have to calculate if in geo-zone
        SmartLocation.getInstance().requestQuickLastLocationUpdate();
        // Loads the stored program and fills the controls before the compass and environment
        // sensors start. The worker reads intervalCaptureProgram once capturing is on.
        reloadProgram();

        SmartLocation.getInstance().registerForCompassHeading(
                SensorManager.SENSOR_DELAY_NORMAL, 0.8f, this);

        SmartLocation.getInstance().requestQuickLastLocationUpdate();

        // getDefaultSensor returns null when a device lacks that sensor.
        Sensor sensorPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        Sensor sensorTemperature = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        mSensorManager.registerListener(mEnvSensorListener, sensorPressure, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mEnvSensorListener, sensorTemperature, SensorManager.SENSOR_DELAY_NORMAL);
        // Warns if network location is disabled; the method is not shown in this document.
        warnIfNetLocationDisabled();

        // isPaused is cleared only 2 s after resuming, so the worker does not shoot during that
        // window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isPaused = false;
            }
        }, 2000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // disable updates while paused
        SmartLocation.getInstance().unregisterForCompassHeading();
        // Stops environment updates and clears the last readings, so photos taken after a resume
        // never carry values read before the pause.
        mSensorManager.unregisterListener(mEnvSensorListener);
        mSensorPressure = null;
        mSensorTemperature = null;
    }

    @Override
    protected void smartLocationUpdate(Location location) {
        // A null location changes nothing, so the previous display stays as it was.
        if (location != null) {
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                locationStatusText.setText(R.string.location_provider_gps);
            } else {
                locationStatusText.setText(R.string.location_provider_network);
            }

            if (location.hasAccuracy()) {
                // Accuracy is cut to whole metres; for example 12.7 shows as "Accuracy 12 m".
                accuracyText.setText("Accuracy " + (int) location.getAccuracy() + " m");
            } else {
                accuracyText.setText("");
            }

            Observable<String> locationObservable = LocationFormatter.format(location, getUserPreferences().locationFormat());
            // Cancels any earlier format subscription that has not finished, so an older address
            // string cannot arrive late and overwrite the newer one.
            compositeDisposable.clear();
            compositeDisposable.add(locationObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(s ->{
                locationText.setText(s);
            }));

            // stop the blinking status animation
            if (originalTextColour != -1) {
                // restore the original text colour
                locationStatusText.setTextColor(originalTextColour);
            }
            // Removing the animation stops the blinking set up in resetLocationDisplay.
            locationStatusText.setAnimation(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GEO_ZONE_ACTIVITY_REQUEST) {
            if (data != null && data.getStringExtra("GeoZoneJSON") != null) {
                // The JSON is read as a list of GeoZoneRadial and stored in the program's GeoZone
                // list.
                Type listType = new TypeToken<ArrayList<GeoZoneRadial>>(){}.getType();
                ArrayList<GeoZone> zones = GsonHelper.init().getGson().fromJson(data.getStringExtra("GeoZoneJSON"), listType);
                Timber.i("Found geo zone list on return from GeoZoneEditActivity, count "+zones.size());
                // Replaces the zones in the current program object, saves the program, and reloads
                // it so the zone count button shows the new total.
                intervalCaptureProgram.getGeoZones().clear();
                intervalCaptureProgram.getGeoZones().addAll(zones);
                getUserPreferences().setIntervalCaptureProgram(intervalCaptureProgram);
                reloadProgram();
            } else {
                Timber.i("Returned from GeoZoneEditActivity with nothing");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the location-format subscriptions and tells the worker thread to stop after its
        // current 500 ms sleep.
        compositeDisposable.dispose();
        destroyThread = true;
        // Removes the collection set created by startCapture if no photo was saved into it.
        AppDatabaseRoom.getInstance().collectionDao().deleteCurrentSetIfEmpty();
    }

    /**
     * The worker thread calls this, so the view changes are posted to the UI thread. When hiding,
     * the old text stays but is not visible.
     */
    private void configWarningText(final boolean visible, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                warningText.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
                if (visible) {
                    warningText.setText(text);
                }
            }
        });
    }

    /**
     * Does nothing while a run is already active. The observation set is created, and the button
     * switched, before isCapturing becomes true, so the worker cannot fire before that set exists.
     */
    private void startCapture() {
        if (isCapturing) {
            return;
        }
        synchronized (safetyLock) {
            setCaptureCountText(0);
            // Every run uses this same fixed name for its observation set.
            String observationSetName = "Interval Capture Mode ";
            createObservationSet(observationSetName);
            captureToggleButton.setImageDrawable(captureButtonStopDrawable);
            isCapturing = true;
        }
    }

    /**
     * Clears the current collection id (after any photo still being taken is saved) and
     * lastSnapshotTime, so the next start begins a new set and shoots immediately.
     */
    private void stopCapture() {
        if (!isCapturing) {
            return;
        }
        synchronized (safetyLock) {
            isCapturing = false;
            mCaptureCount = 0;
            lastSnapshotTime = 0;
            setCaptureCountText(0);
            // If a photo is still being taken, the collection id is kept so that savePicture can
            // file the photo in this set; savePicture then clears the id itself because
            // isCapturing is false.
            if (!cameraUtils.isCameraTakingPicture()) {
                getUserPreferences().setCurrentCollectionId(-1);
            }
            captureToggleButton.setImageDrawable(captureButtonGoDrawable);
        }
    }

    /**
     * Finds the three editor dialogs and wires their buttons. Each button hides the dialog holder,
     * changes intervalCaptureProgram, saves it to preferences and calls reloadProgram so the
     * controls show the stored result.
     */
    private void setupDialogUX() {
        dialogHolder = findViewById(R.id.intCapture_dialogHolder);

        photoIntervalEditDialog = findViewById(R.id.intCapture_dialog_photoInterval);
        photoIntervalEditText = findViewById(R.id.dialog_sp_interval_intervalEditText);
        photoIntervalSecondsRadio = findViewById(R.id.dialog_sp_interval_radioSeconds);
        photoIntervalMinutesRadio = findViewById(R.id.dialog_sp_interval_radioMinutes);
        Button doneButton = findViewById(R.id.dialog_sp_interval_button_done);

        doneButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHolder.setVisibility(View.GONE);
                // An empty field counts as 0.
                if (photoIntervalEditText.length() == 0) {
                    photoIntervalEditText.setText("0");
                }
                int interval = Integer.valueOf(photoIntervalEditText.getText().toString());


                // The number entered is turned into seconds: 5 with Minutes checked is stored as
                // 300, and 5 with Seconds checked is stored as 5.
                if(photoIntervalMinutesRadio.isChecked()) {
                    intervalCaptureProgram.photoIntervalSeconds = interval * 60;
                } else {
                    intervalCaptureProgram.photoIntervalSeconds = interval;
                }
                getUserPreferences().setIntervalCaptureProgram(intervalCaptureProgram);
                reloadProgram();
            }
        });

        startTimeEditDialog = findViewById(R.id.intCapture_dialog_startTime);
        startTimePicker = startTimeEditDialog.findViewById(R.id.dialog_ss_time_picker);
        Button startDoneButton = startTimeEditDialog.findViewById(R.id.dialog_ss_time_button_done);
        startDoneButton.setText(R.string.program_set_start_time);

        startDoneButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHolder.setVisibility(View.GONE);
                intervalCaptureProgram.startTime = getFutureDateForPickerValue(startTimePicker);
                // A start after the current stop time clears the stop time to "never". For
                // example, a start of 18:00 with a stop of 17:00 the same day leaves no stop time.
                if (intervalCaptureProgram.stopTime != null && intervalCaptureProgram.startTime.after(intervalCaptureProgram.stopTime)) {
                    intervalCaptureProgram.stopTime = null;
                }
                getUserPreferences().setIntervalCaptureProgram(intervalCaptureProgram);
                reloadProgram();

                // The toast tells the user that the chosen time fell on the next day, which
                // happens when the picked clock time had already passed today.
                if (dateIsTomorrow(intervalCaptureProgram.startTime)) {
                    GlobalToaster.makeToast(getString(R.string.program_start_set_tomorrow_warning),
                            null, Gravity.CENTER, Toast.LENGTH_LONG);
                }
            }
        });

        Button startTimeAlternativeButton = startTimeEditDialog.findViewById(R.id.dialog_ss_time_button_alternative);
        startTimeAlternativeButton.setText(R.string.program_start_time_use_now);
        startTimeAlternativeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHolder.setVisibility(View.GONE);
                        // A null start time means the run starts at once and the control shows
                        // "immediately".
                        intervalCaptureProgram.startTime = null;
                        getUserPreferences().setIntervalCaptureProgram(intervalCaptureProgram);
                        reloadProgram();
                    }
                }
        );

        stopTimeEditDialog = findViewById(R.id.intCapture_dialog_endTime);
        stopTimePicker = stopTimeEditDialog.findViewById(R.id.dialog_ss_time_picker);
        Button stopDoneButton = stopTimeEditDialog.findViewById(R.id.dialog_ss_time_button_done);
        stopDoneButton.setText(R.string.program_set_stop_time);
        stopDoneButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHolder.setVisibility(View.GONE);
                intervalCaptureProgram.stopTime = getFutureDateForPickerValue(stopTimePicker);
                // A stop before the current start time clears the start time, so the run starts at
                // once.
                if (intervalCaptureProgram.startTime != null && intervalCaptureProgram.stopTime.before(intervalCaptureProgram.startTime)) {
                    intervalCaptureProgram.startTime = null;
                }
                getUserPreferences().setIntervalCaptureProgram(intervalCaptureProgram);
                reloadProgram();

                if (dateIsTomorrow(intervalCaptureProgram.stopTime)) {
                    GlobalToaster.makeToast(getString(R.string.program_stop_set_tomorrow_warning),
                            null, Gravity.CENTER, Toast.LENGTH_LONG);
                }
            }
        });

        Button stopTimeAlternativeButton = stopTimeEditDialog.findViewById(R.id.dialog_ss_time_button_alternative);
        stopTimeAlternativeButton.setText(R.string.program_stop_time_use_never);
        stopTimeAlternativeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHolder.setVisibility(View.GONE);
                        // A null stop time means the run never ends by time and the control shows
                        // "never".
                        intervalCaptureProgram.stopTime = null;
                        getUserPreferences().setIntervalCaptureProgram(intervalCaptureProgram);
                        reloadProgram();
                    }
                }
        );

        // Hides the whole dialog area at startup; selectAndShowDialog makes it visible again.
        dialogHolder.setVisibility(View.GONE);
    }

    /**
     * Shows the holder and the requested dialog and hides the other two, so at most one editor is
     * visible at a time.
     */
    private void selectAndShowDialog(View dialogLayout) {
        dialogHolder.setVisibility(View.VISIBLE);
        dialogLayout.setVisibility(View.VISIBLE);
        if (photoIntervalEditDialog != dialogLayout) {
            photoIntervalEditDialog.setVisibility(View.GONE);
        }
        if (startTimeEditDialog != dialogLayout) {
            startTimeEditDialog.setVisibility(View.GONE);
        }
        if (stopTimeEditDialog != dialogLayout) {
            stopTimeEditDialog.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the program again from preferences, so any edit must be saved before this call or it
     * is lost.
     */
    private void reloadProgram() {
        intervalCaptureProgram = getUserPreferences().getIntervalCaptureProgram();

        // Pattern gives short weekday, day, short month and time, such as "Tue 05 Mar 14:30:00" in
        // an English locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("ccc dd MMM " + "HH:mm:ss", Locale.getDefault());

        if (intervalCaptureProgram.startTime != null) {
            startTimeControl.setText(timeFormat.format(intervalCaptureProgram.startTime));
        } else {
            startTimeControl.setText(getString(R.string.immediately));
        }

        if (intervalCaptureProgram.stopTime != null) {
            stopTimeControl.setText(timeFormat.format(intervalCaptureProgram.stopTime));
        } else {
            stopTimeControl.setText(getString(R.string.never));
        }

        int intervalSeconds = intervalCaptureProgram.photoIntervalSeconds;
        // Whole minutes are shown as minutes and anything else as seconds: 120 shows as 2 minutes
        // with Minutes checked, and 90 shows as 90 seconds. 0 also counts as whole minutes and
        // shows as 0 minutes.
        if (intervalSeconds % 60 == 0) {
            intervalControl.setText(String.format(getString(R.string.minute_s_fmt), intervalSeconds/60));
            photoIntervalEditText.setText(String.format("%d", intervalSeconds/60));
            photoIntervalMinutesRadio.setChecked(true);
        } else {
            intervalControl.setText(String.format(getString(R.string.second_s_fmt), intervalSeconds));
            photoIntervalEditText.setText(String.format("%d", intervalSeconds));
            photoIntervalSecondsRadio.setChecked(true);
        }

        zoneCountControl.setText(String.format(getString(R.string.zone_s_defined_fmt), intervalCaptureProgram.getGeoZones().size()));
    }

    /**
     * Compares only the day of the week. With Sunday=1 and Saturday=7, Monday to Tuesday gives 1,
     * and Saturday to Sunday gives 1 - 7 = -6, so both count as tomorrow.
     */
    private boolean dateIsTomorrow(Date d) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar pickedDate = Calendar.getInstance();
        pickedDate.setTime(d);

        int diff = pickedDate.get(Calendar.DAY_OF_WEEK) - currentCalendar.get(Calendar.DAY_OF_WEEK);
        return diff == 1 || diff == -6; ///handle sunday
    }

    /**
     * Builds a time for today with the picker's hour and minute and seconds set to 0. If that is
     * not later than now, one day is added. At 14:30:20, a pick of 14:30 becomes 14:30:00 today,
     * which has passed, so it moves to tomorrow; a pick of 09:15 also moves to tomorrow.
     */
    private Date getFutureDateForPickerValue(TimePicker tp) {
        Calendar nowCal = Calendar.getInstance();
        Calendar pickerCal = Calendar.getInstance();
        pickerCal.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
        pickerCal.set(Calendar.MINUTE, tp.getCurrentMinute());
        pickerCal.set(Calendar.SECOND, 0);
        if (pickerCal.compareTo(nowCal) <= 0) {
            //Today Set time passed, count to tomorrow
            pickerCal.add(Calendar.DATE, 1);
        }
        return pickerCal.getTime();
    }

    private void setCaptureCountText(int newValue) {
        photoCountText.setText(String.format(getString(R.string.program_photo_count), newValue));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only once the preview surface exists, then applies the user's flash,
        // autofocus and resolution settings to it.
        cameraUtils.openCamera();
        cameraUtils.initFlashStatusValue(getUserPreferences().cameraFlashSetting());
        cameraUtils.setAutoFocusStatus(getUserPreferences().useAutoFocus());
        cameraUtils.setCameraParameters(mCameraSurfaceHolder,getUserPreferences().getPhotoResolution());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Restarts the preview so it uses the new surface size or format.
        cameraUtils.stopPreview();
        cameraUtils.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera whenever the surface goes away, for example when the activity is
        // backgrounded, so surfaceCreated must open it again.
        cameraUtils.stopAndReleaseCamera();
        System.out.println("Camera preview stopped & destroyed");
    }

    @Override
    public void onCameraOpened(boolean cameraOpened) {
        if(cameraOpened) {
            // Orients the camera to match the current rotation of the display.
            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            cameraUtils.rotateCameraCorrectly(rotation);
        }
    }

    @Override
    public void onVideoRecordingStarted() {
        // not used here
    }

    @Override
    public void onVideoRecordingStopped(boolean success, long creationTime) {
        // not used here
    }

    @Override
    public void onCameraReset(boolean resetted) {
        // not used here
    }

    // -----------------------------------------------------------------------------------------
    // worker thread

    private final Object safetyLock = new Object();

    /**
     * Controls the Timber log lines the worker writes for each skipped or taken shot.
     */
    private final boolean VERBOSE_DEBUG = true;

    private Runnable mWorkerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick sleeps 500 ms and then checks the rules in order: interval elapsed, camera
            // idle, start time reached, stop time not passed, inside a geo-zone, and activity not
            // paused. Any failed rule skips this tick without changing lastSnapshotTime, so the
            // next tick tries again.
            runMain:
            while (!destroyThread) {
                SystemClock.sleep(500);
                if (!isCapturing) {
                    continue;
                }

                Date now = new Date();
                long currentCreationTime = now.getTime();

                // Fires once at least photoIntervalSeconds has passed since the last saved photo.
                // With a 30 s interval and a photo saved at time T, the first tick at or after
                // T+30000 ms shoots, up to about 500 ms late. The interval is counted from when
                // savePicture ran, not from when the shot was requested.
                if (currentCreationTime <= 0 ||
                    (currentCreationTime - lastSnapshotTime) >=
                         intervalCaptureProgram.photoIntervalSeconds * 1000) {

                    if (cameraUtils.isCameraTakingPicture()) {
                        if (VERBOSE_DEBUG) Timber.e("Skipped snapshot due to already being busy");
                        continue;
                    }

                    // A start time in the future blocks shooting and shows a warning that stays
                    // until a shot is taken.
                    if (intervalCaptureProgram.startTime != null) {
                        if (intervalCaptureProgram.startTime.compareTo(now) > 0) {
                            if (VERBOSE_DEBUG) Timber.e("Skipped snapshot due to start date in future");
                            configWarningText(true, getString(R.string.program_warning_start_date_future));
                            continue;
                        }
                    }

                    // A stop time in the past blocks shooting but does not end the run; the toggle
                    // stays on.
                    if (intervalCaptureProgram.stopTime != null) {
                        if (intervalCaptureProgram.stopTime.compareTo(now) < 0) {
                            if (VERBOSE_DEBUG) Timber.e("Skipped snapshot due to end date in past");
                            configWarningText(true, getString(R.string.program_warning_end_date_past));
                            continue;
                        }
                    }

                    ArrayList<GeoZone> geoZones = intervalCaptureProgram.getGeoZones();

                    // With no zones defined, location is not checked. With zones defined, a known
                    // location is required and it must lie inside at least one zone.
                    if(geoZones.size() > 0) {
                        boolean inside = false;
                        Location l = SmartLocation.getInstance().getCurrentLocation();
                        if (l != null) {
                            for (GeoZone geo : geoZones) {
                                if (geo.containsLocation(l)) {
                                    inside = true;
                                    break;
                                }
                            }
                        } else {
                            if (VERBOSE_DEBUG) Timber.e("Skipped snapshot due to no location present and geo-zones defined");
                            configWarningText(true, getString(R.string.program_warning_no_location));
                            continue;
                        }

                        if (!inside) {
                            if (VERBOSE_DEBUG) Timber.e("Skipped snapshot due to failing geo-zone definitions");
                            configWarningText(true, getString(R.string.program_warning_outside_geozones));
                            continue;
                        }
                    }

                    // don't do anything if backgrounded
                    if (!isPaused) {
                        // Hides any earlier warning before asking for the shot. The photo arrives
                        // later through onPictureTaken.
                        if (VERBOSE_DEBUG) Timber.d("Snapping!");
                        configWarningText(false, "");
                        cameraUtils.capturePhoto();
                    } else {
                        if (VERBOSE_DEBUG) Timber.e("Skipped snapshot since our activity is backgrounded!");
                    }
                }
            }
            if (VERBOSE_DEBUG) Timber.e("Worker thread quit safely");
        }
    };

    @Override
    public void onNewCompassHeading(final float compassAzimuth) {
        // Only every tenth reading changes the display, which slows the changes shown on screen.
        skitterPreventionCount++;
        if (skitterPreventionCount % 10 == 0) {
            // Adds 90° to the rounded azimuth and wraps values above 360: an azimuth of 300 gives
            // 390, which becomes 30. A result of exactly 360 is kept as 360.
            mCurrentCameraDirection = Math.round(compassAzimuth) + 90;
            if (mCurrentCameraDirection > 360) {
                mCurrentCameraDirection = mCurrentCameraDirection - 360;
            }
            // Shows the heading followed by the degree sign.
            directionText.setText(String.format("%d%c", mCurrentCameraDirection, (char) 0x00B0 ));
        }
    }

    @Override
    public void onPictureTaken(byte[] photoJPEG, long currentCreationTime) {
        // Saves first, then resets the camera so it is ready for the next shot.
        savePicture(photoJPEG, currentCreationTime);
        cameraUtils.resetCamera();
    }

    /**
     * Builds the metadata from current state (heading, device make and model, orientation, last
     * location, sensor readings) and schedules a background save into the current collection id.
     * The id is read before the capture state is checked.
     */
    private void savePicture(byte[] photoJPEG, long currentCreationTime) {
        PhotoMetaData photoMetaData = new PhotoMetaData();
        photoMetaData.setDirection(mCurrentCameraDirection);
        photoMetaData.setCameraMake(Build.MANUFACTURER);
        photoMetaData.setCameraModel(Build.MODEL);
        photoMetaData.setCaptureTime(currentCreationTime);
        photoMetaData.setPhotoOrientation(cameraUtils.getDegreesOrientation());
        photoMetaData.setLocation(SmartLocation.getInstance().getCurrentLocation());
        // Pressure and temperature are left out of the metadata when no reading exists, for
        // example on a device without those sensors.
        if (mSensorPressure != null) {
            photoMetaData.setPressure(mSensorPressure);
        }
        if (mSensorTemperature != null) {
            photoMetaData.setTemperature(mSensorTemperature);
        }

        PhotoSaveTask task = new PhotoSaveTask(getApplicationContext(), photoJPEG, photoMetaData, null,
                getUserPreferences().getCurrentCollectionId(),
                true,
                false
                );
        AsignManager.instance().photoProcessingTaskManager().scheduleTask(task);
        // If the run was stopped while this photo was being taken, the photo is still saved but
        // not counted, and the collection id is cleared now as stopCapture left it for this case.
        synchronized (safetyLock) {
            if (!isCapturing) {
                getUserPreferences().setCurrentCollectionId(-1);
                return;
            }
            mCaptureCount++;
            setCaptureCountText(mCaptureCount);
            // Starts the next interval from the time of saving; the worker compares against this
            // value.
            lastSnapshotTime = new Date().getTime();
        }
    }

}
