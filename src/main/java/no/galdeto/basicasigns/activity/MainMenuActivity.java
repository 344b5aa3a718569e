/*
 * Runs the app's home screen: it shows a live UTC clock, the server connection state, a hybrid map
 * and a w3w phrase for the device location, and launches the photo, text, library, forms and
 * settings screens. onCreate wires the views and starts a chain: overlay-permission prompt, then
 * runtime permissions, whose result shows the legal terms and loads the map. Connection state and
 * system alerts arrive through Rx subscriptions held in compositeDisposable. Location updates flow
 * from smartLocationUpdate into both the map camera and a background w3w lookup. Background logins
 * start at launch and on resume while offline, with a guard flag that keeps them from overlapping,
 * and onDestroy releases the receivers, subscriptions and clock timer set up in onCreate.
 */
package no.galdeto.basicasigns.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.activity.BaseActivity;
import galdeto.asign.client.activity.CameraActivity;
import galdeto.asign.client.activity.forms.NativeFormsLibraryActivity;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.dialog.LegalTermsFragment;
import galdeto.asign.client.dialog.What3WordsDialog;
import galdeto.asign.client.location.SmartLocation;
import galdeto.asign.client.permissions.PermissionsRequestManager;
import galdeto.asign.client.service.NetworkStateReceiver;
import galdeto.asign.client.systemNotifier.AsignSystemNotifier;
import galdeto.asign.client.util.AppExecutors;
import galdeto.asign.comms.api.What3WordsAPIManager;
import galdeto.asign.comms.credentials.Credentials;
import galdeto.asign.comms.gr4coms.GR4Client;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import no.galdeto.basicasigns.R;
import no.galdeto.basicasigns.dialog.HelpFragmentContainerDialog;

import timber.log.Timber;

public class MainMenuActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, OnMapReadyCallback {

    /**
     * Request code for SettingsActivity; onActivityResult has no branch for it.
     */
    private static final int REQUEST_SETTINGS_ACTIVITY = 100;
    /**
     * Request code for the overlay-permission settings screen; its result moves on to the runtime
     * permission requests whether or not the user granted the permission.
     */
    private static final int kMainMenuRequestOverlayPermission = 101;

    /**
     * Paint flags of connectedLabel as loaded from the layout, captured in onCreate before setupRx
     * subscribes, so updateConnectionStatus can reset to them or add the underline on top.
     */
    private int connectedLabelOriginalPaintFlags;

    // UX
    TextView connectedLabel;
    /**
     * Swapped between the offline and online indicator drawables by updateConnectionStatus.
     */
    ImageView ledLightImage;
    /**
     * Rewritten once a second by the Timer task, through runOnUiThread.
     */
    TextView utcTimeLabel, utcDateLabel;
    View bottomW3wLayout;
    /**
     * Shows the latest phrase from the w3w lookup and stays unchanged when a lookup fails.
     */
    TextView w3wTextView;

    // Map
    private GoogleMap map;

    // Map stuff
    boolean isMapReady = false;
    /**
     * Latest location from smartLocationUpdate; together with isMapReady it decides whether
     * updateMapPosition moves the camera, because the location and the map can become available in
     * either order.
     */
    Location mLastLocation = null;
    /**
     * Last successfully converted phrase, written from the network callback and read by the click
     * fallback dialog; null until the first lookup succeeds.
     */
    String w3wText;
    What3WordsAPIManager w3wApi = new What3WordsAPIManager();

    /**
     * FIFO queue of alerts that arrived while an alert dialog was already open; showAlert drains
     * it one entry at a time from index 0.
     */
    List<AsignSystemNotifier.AlertInfo> alerts = new ArrayList<>();
    /**
     * True while an alert dialog is on screen, so handleIncomingAlert queues new alerts instead of
     * stacking dialogs.
     */
    private boolean waitingForAlertDismiss = false;

    // Permissions
    private PermissionsRequestManager permissionsRequestManager;

    // Network status
    private NetworkStateReceiver networkStateReceiver;

    // Rx
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    // UTC clock timer, started in onCreate and cancelled in onDestroy
    private Timer timer;

    /**
     * Handles the deactivated-account local broadcast registered in onCreate by logging the comms
     * client out first, before any UI work.
     */
    private final BroadcastReceiver inactiveUserBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.e("Inactive user found! Can't use API, should now be disconnected");
            AsignManager.instance().commsClient().logout();

            runOnUiThread(() -> {
                // With window focus, a dialog waits for OK before going to the login screen;
                // otherwise an error toast is shown and the screen switches at once.
                if (hasWindowFocus()) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainMenuActivity.this);
                    alert.setTitle(R.string.error);
                    alert.setMessage(R.string.account_deactivated_warning);
                    alert.setPositiveButton(R.string.ok, (dialog, id) -> {
                        dialog.dismiss();
                        teleportBackToLoginScreen();
                    });
                    alert.create().show();
                } else {
                    GlobalToaster.makeErrorToast(getString(R.string.account_deactivated_warning), Gravity.CENTER);
                    teleportBackToLoginScreen();
                }
            });
        }
    };

    /************************************************************************************************************
     *                                              LifeCycle Methods                                           *
     ***********************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before setContentView, because Android rejects window features
        // once content has been set.
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_main_menu);

        // Start to track locations
        usesSmartLocation = true;

        // UI
        connectedLabel = findViewById(R.id.mainMenu_text_connectedTo);
        ledLightImage = findViewById(R.id.mainMenu_image_ledLight);
        utcTimeLabel = findViewById(R.id.mainMenu_text_utcTimeText);
        utcDateLabel = findViewById(R.id.mainMenu_text_utcDateText);

        // Starts the once-a-second UTC clock before the connection and permission work below.
        startTimer();

        connectedLabelOriginalPaintFlags = connectedLabel.getPaintFlags();

        //w3w
        bottomW3wLayout = findViewById(R.id.mainMenu_layout_bottomw3w);
        w3wTextView = findViewById(R.id.mainMenu_text_w3w);
        // Prefers an installed app that handles the w3w scheme; if none resolves, the in-app
        // dialog shows the last phrase, which is null before the first successful lookup.
        bottomW3wLayout.setOnClickListener(view -> {
            // try to launch w3w through url
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("w3w://show/?currentlocation"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // open our w3w dialog
                What3WordsDialog.newInstance(w3wText).show(getSupportFragmentManager(), "w3w_fragment");
            }
        });


        findViewById(R.id.mainMenu_button_geoPhoto).setOnClickListener(v -> openQuickPhoto());
        findViewById(R.id.mainMenu_button_geoText).setOnClickListener(v -> openText());
        findViewById(R.id.mainMenu_button_library).setOnClickListener(v -> openGallery());
        findViewById(R.id.mainMenu_button_forms).setOnClickListener(v -> openAssessments());
        connectedLabel.setOnClickListener(v -> {
            String mobileLoginPage = String.format(Locale.getDefault(), "https://%s/", getUserPreferences().preferredHostName());
            String mobileLoginLink = String.format(Locale.getDefault(), "%spages/mobile", mobileLoginPage);
            String text = String.format(Locale.getDefault(), getString(R.string.user_prompt_mobile_login_page_fmt), mobileLoginPage);

            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
            dialog.setMessage(text);
            dialog.setPositiveButton(android.R.string.ok, (dialog1, which) ->
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mobileLoginLink))));
            // The empty listener still closes the dialog, since AlertDialog buttons dismiss by
            // default.
            dialog.setNegativeButton(android.R.string.cancel, (dialog12, which) -> {
            });

            dialog.show();
        });

        // First step of the permission chain: overlay prompt, then runtime permissions, then legal
        // terms and map in onRequestPermissionsResult.
        requestForOverlayPermission();

        if (getUserPreferences().getShowHelpDialog()) {
            showHelpDialog();
        }

        ImageView settings = findViewById(R.id.menu_settings_image_view);
        settings.setOnClickListener(v -> openSettings());

        networkStateReceiver = new NetworkStateReceiver();
        // System connectivity broadcasts go to NetworkStateReceiver; it is registered on this
        // context here and unregistered in onDestroy.
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Registered with LocalBroadcastManager, so the deactivation notice only comes from within
        // the app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                inactiveUserBroadcastReceiver, new IntentFilter("kAPINotificationUserDeactivated"));

        // Both streams deliver on the main thread so their handlers can touch views directly; the
        // subscriptions are cleared in onDestroy.
        setupRx();

        // The launch login can run at the same time as onResume's reconnect attempt; the guard in
        // performBackgroundLogin keeps a single login in flight.
        appLaunchLoginCheck();
    }

    private void setupRx() {
        compositeDisposable.addAll(
                AsignManager.instance().commsClient().rxConnectionState()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateConnectionStatus),

                AsignSystemNotifier.getInstance().alertInfoObservable
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::handleIncomingAlert, Timber::e)
        );
    }

    /**
     * Only one alert dialog is shown at a time; later alerts wait in the queue until the open one
     * is confirmed.
     */
    private void handleIncomingAlert(AsignSystemNotifier.AlertInfo alertInfo) {
        if (!waitingForAlertDismiss) {
            showAlert(alertInfo);
        } else {
            alerts.add(alertInfo);
        }
    }

    private void showAlert(AsignSystemNotifier.AlertInfo alertInfo) {
        // Seen alerts get no dialog and just pass the turn to the next queued alert; unseen ones
        // open a non-cancelable dialog and set the waiting flag until OK is tapped.
        if (!alertInfo.isSeen) {
            new android.app.AlertDialog.Builder(MainMenuActivity.this)
                    .setTitle(alertInfo.title)
                    .setMessage(alertInfo.message)
                    .setPositiveButton(alertInfo.positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the flag before showing the next queued alert lets that
                            // call set it again if it opens a dialog; with an empty queue the flag
                            // stays false and new alerts show directly.
                            waitingForAlertDismiss = false;
                            AsignSystemNotifier.getInstance().setAlertIsSeen(alertInfo);
                            if (alerts.size() > 0) {
                                showAlert(alerts.remove(0));
                            }
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create().show();

            // Set after show(), while the user still has to tap OK; only the click handler clears
            // it.
            waitingForAlertDismiss = true;
        } else {
            waitingForAlertDismiss = false;
            if (alerts.size() > 0) {
                showAlert(alerts.remove(0));
            }
        }
    }

    private void getMap() {
        // Looks up the map fragment in the layout; when it is absent nothing happens, otherwise
        // onMapReady is called back once the map loads.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    private void requestForOverlayPermission() {
        // Overlay permission exists only from API 23 (M); older devices go straight to runtime
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(MainMenuActivity.this)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.main_menu_draw_over_other_apps));
                String message;
                // Up to Android 10 (Q) the message takes the app name once; later versions use a
                // text that takes it twice.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    message = String.format(getResources().getString(R.string.main_menu_request_for_overly_permission), getResources().getString(R.string.app_name));
                } else {
                    message = String.format(getResources().getString(R.string.main_menu_request_for_overly_permission_android_11), getResources().getString(R.string.app_name), getResources().getString(R.string.app_name));
                }
                alert.setMessage(message);
                alert.setCancelable(false);
                alert.setPositiveButton(R.string.ok, (dialog, id) -> {
                    // Opens the system overlay settings for this package; onActivityResult
                    // continues the chain when the user returns.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, kMainMenuRequestOverlayPermission);
                });
                alert.show();
            } else {
                requestForNeededPermissions();
            }
        } else {
            requestForNeededPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate registered; clear() disposes the Rx subscriptions so no state or
        // alert handler runs against a destroyed activity, and cancelling the timer stops the
        // clock posts.
        unregisterReceiver(networkStateReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(inactiveUserBroadcastReceiver);

        compositeDisposable.clear();

        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume tries to reconnect while the client is offline and asks for a quick last
        // location, so the map and the w3w phrase refresh.
        reestablishGR4Connection();

        SmartLocation.getInstance().requestQuickLastLocationUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == kMainMenuRequestOverlayPermission) {
            requestForNeededPermissions();
        }
    }

    /* help stuff */

    private void showHelpDialog() {
        // Displays first time help screens
        HelpFragmentContainerDialog.newInstance(dialog -> {
            // Persisting false stops the help dialog from showing on later creations of this
            // screen.
            UserPreferences.sharedPrefs().setShowHelpDialog(false);
            dialog.dismiss();
        }).show(getSupportFragmentManager(), getString(R.string.app_name));
    }

    private void teleportBackToLoginScreen() {
        // NEW_TASK together with CLEAR_TASK removes this screen and the rest of the task, so Back
        // cannot return to the main menu afterwards.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showLegalTermsWindow() {
        // need to show the system usage policy (current legal version is 2)
        if (2 != getUserPreferences().getSignedEULAVersion()) {
            LegalTermsFragment.newInstance(2)
                    .show(getFragmentManager(), getString(R.string.cfg_legal_terms));
        }
    }

    /* permission stuff */

    private void requestForNeededPermissions() {
        // A new manager is built on every call, that is after each overlay-permission pass.
        permissionsRequestManager = new PermissionsRequestManager(MainMenuActivity.this);

        String[] initialPermissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        String[] galleryPermissions = PermissionsRequestManager.getGalleryPermissionsArray();
        // Concatenates the two arrays: with, say, two gallery entries the result has five, the
        // three fixed permissions at indices 0–2 and the gallery ones at 3–4.
        String[] allPermissions = Arrays.copyOf(initialPermissions, initialPermissions.length + galleryPermissions.length);
        System.arraycopy(galleryPermissions, 0, allPermissions, initialPermissions.length, galleryPermissions.length);

        permissionsRequestManager.requestForPermission(allPermissions);
    }

    /* w3w + map handling */

    @Override
    protected void smartLocationUpdate(Location location) {
        // Stored even when null; updateMapPosition then does nothing and the w3w lookup below is
        // skipped.
        mLastLocation = location;

        updateMapPosition();

        if (location != null) {
            final Context appContext = getApplicationContext();
            final Location copy = location;

            // The w3w conversion runs on the network executor; only a success writes w3wText and
            // posts it to the view on the UI thread, while a failure is logged with the
            // coordinates and reason code.
            AppExecutors.getInstance().networkIO().execute(() -> {
                w3wApi.convertLocToW3W(appContext, copy, (success, w3w, reason) -> {
                    if (success) {
                        w3wText = w3w;
                        runOnUiThread(() -> updateW3WLocation(w3wText));
                    }
                    else
                        Timber.e("Failed to pull w3w for coordinate %f,%f - '%s' (code %d)", copy.getLatitude(), copy.getLongitude(), w3w, reason);
                });
            });
        }
    }

    private void updateW3WLocation(String w3wText) {
        w3wTextView.setText(w3wText);
    }

    /* button actions */

    private void openText() {
        Intent intent = new Intent(this, CreateTextMessageW3WActivity.class);
        intent.putExtra("should auto upload", true);
        // onActivityResult has no branch for request code 2, so the text screen's result is not
        // acted on here.
        startActivityForResult(intent, 2);
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, REQUEST_SETTINGS_ACTIVITY);
    }

    private void openQuickPhoto() {
        // Opens the camera only when CAMERA is granted; otherwise a toast at the top explains why,
        // and no new permission request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, CameraActivity.class);
            // to handle quick photo options
            intent.putExtra("FROM_MAIN_MENU", true);
            startActivity(intent);
        } else {
            GlobalToaster.makeErrorToast(getResources().getString(R.string.permissions_request_no_camera_basic_asigns), Gravity.TOP);
        }
    }

    private void openGallery() {
        Intent intent = new Intent(this, BALibraryActivity.class);
        startActivity(intent);
    }

    private void openAssessments() {
        Intent intent = new Intent(this, NativeFormsLibraryActivity.class);
        startActivity(intent);
    }

    /* comms stuff */

    private void reestablishGR4Connection() {
        // Logs in only when the client is neither Connecting nor Connected, and only with stored
        // credentials that have both a username and a password.
        if (isGR4Offline()) {
            compositeDisposable.add(
                    AsignManager.instance().currentUser.rxCredentials().take(1).subscribe(credentials -> {
                        if (credentials.hasUsernameAndPassword()) {
                            performBackgroundLogin(credentials);
                        }
                    })
            );
        }
    }

    private void appLaunchLoginCheck() {
        // Credentials are built synchronously, so this runs on the disk executor and not on the UI
        // thread.
        AppExecutors.getInstance().diskIO().execute(() -> {
            Credentials creds = getUserPreferences().buildPreferredCredentialsSynchronized();
            if (creds.hasUsernameAndPassword()) {
                Timber.v("App Launch triggering login for %s@%s:%d", creds.getUsername(), creds.getHost(), creds.getPort());
                performBackgroundLogin(creds);
            }
        });
    }

    /**
     * Guards against overlapping logins from the disk thread (launch) and the credentials stream
     * (resume), which can both fire during start-up; volatile makes the callback's reset visible
     * to either thread.
     */
    private volatile boolean isPerformingBackgroundLogin = false;
    private void performBackgroundLogin(Credentials credentials) {

        // Check and set happen under the activity lock, so two callers cannot both see false; the
        // second one returns without logging in.
        synchronized (this) {
            if (isPerformingBackgroundLogin)
                return;

            isPerformingBackgroundLogin = true;
        }
        Timber.i("Main Menu login happening");
        // Host and port are set on the shared comms client before login, which then uses them.
        AsignManager.instance().commsClient().setHostAndPort(credentials.getHost(), credentials.getPort());
        AsignManager.instance().commsClient().login(false, credentials.getUsername(), credentials.getPassword(), (success, reason) -> {
            if (!success)
                Timber.e("Failed to perform background login");

            // Reset on success and failure alike, so a later resume can try again.
            isPerformingBackgroundLogin = false;
        });
    }

    private void updateConnectionStatus(GR4Client.ConnectionState state) {
        // Connecting shows the online LED and underlined label just like Connected and differs
        // only in text; Unknown and Disconnected show the offline LED and plain label.
        switch (state) {
            case Unknown:
            case Disconnected:
                ledLightImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.un_main_menu_offline_indicator, null));
                connectedLabel.setText(getString(R.string.not_connected_to_un));
                connectedLabel.setPaintFlags(connectedLabelOriginalPaintFlags);
                break;

            case Connecting:
            case Connected:
                ledLightImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.un_main_menu_online_indicator, null));
                connectedLabel.setText(getString((state == GR4Client.ConnectionState.Connecting) ? R.string.connecting_to_un : R.string.connected_to_un));
                // The underline is always added to the original flags, never to the current ones,
                // so repeated Connected updates don't stack.
                connectedLabel.setPaintFlags(connectedLabelOriginalPaintFlags + Paint.UNDERLINE_TEXT_FLAG);
                break;
        }
    }

    private boolean isGR4Offline() {
        GR4Client.ConnectionState connectionState = AsignManager.instance().commsClient().connectionState();
        // Any state other than Connecting or Connected counts as offline, for example Unknown or
        // Disconnected.
        return connectionState != GR4Client.ConnectionState.Connecting && connectionState != GR4Client.ConnectionState.Connected;
    }

    /* misc */

    private void startTimer() {
        //Set the schedule function and rate
        timer = new Timer();
        // Delay 0 and period 1000 ms: the labels fill in at once and refresh every second, on the
        // Timer's own thread.
        timer.schedule(new TimerTask() {
            /**
             * Called when the TimerTask is run.
             *
             */
            @Override
            public void run() {
                // Formatters are created on each run and set to UTC, not the device zone; HH is
                // 24-hour, so 3 PM UTC reads 15:00:00 UTC.
                SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                simpleDateFormatTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                final String timeUtc = simpleDateFormatTime.format(new Date()) + " UTC";

                SimpleDateFormat simpleDateFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                simpleDateFormatDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                final String utcDate = simpleDateFormatDate.format(new Date());

                // Views may only change on the UI thread, so the two strings are posted there.
                runOnUiThread(() -> utcTimeLabel.setText(timeUtc));
                runOnUiThread(() -> utcDateLabel.setText(utcDate));
            }
            //This timer schedules the task to run every second
        }, 0, 1000);
    }


    /* activity overrides */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Legal terms are shown only for request code 0, while the map is loaded whenever fine
        // location is granted, whatever the code, so each such result calls getMapAsync again.
        if (requestCode == 0) {
            showLegalTermsWindow();
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getMap();
        }
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;

        // The my-location layer needs both fine and coarse location; the map itself still loads
        // without them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // Hides the built-in my-location button and switches to satellite imagery with labels
        // (hybrid).
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        // Marks the map ready, then moves the camera in case a location arrived before the map
        // did.
        isMapReady = true;
        updateMapPosition();
    }

    private void updateMapPosition() {
        // Needs both a location and a ready map; zoom level 5 gives a wide view around the
        // position.
        if (mLastLocation != null && isMapReady) {
            LatLng gps = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(gps, 5.f));
        }
    }
}
