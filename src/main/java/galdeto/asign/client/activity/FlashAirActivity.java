/*
 * Runs the screen for pulling photos off a FlashAir card, either by joining the card's own WiFi
 * (AP mode) or by reaching it over a shared network (STA mode). Each mode has its own camera
 * manager, and `currentModeManager` points at whichever one `setMode` picked; that choice is
 * stored in preferences and restored in `onCreate`. The manager reports back through the
 * `CameraManagerResponder` callbacks (connect, fail, disconnect, scan results, monitor downloads),
 * which mostly post UI changes to the UI thread. After a connection, `listDirectory` asks the
 * manager for a listing and rebuilds the photo list. Taps on that list either change
 * `directoryName` and list again, or download a file into the observation set.
 */
package galdeto.asign.client.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

import galdeto.asign.client.AsignManager;
import galdeto.asign.client.R;
import galdeto.asign.client.UserPreferences;
import galdeto.asign.client.customView.DownloadingThumbView;
import galdeto.asign.client.databaseroom.AppDatabaseRoom;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.skin.AsignSkinManager;
import galdeto.asign.client.util.DirListing;
import galdeto.asign.client.wifiCamera.APCameraManager;
import galdeto.asign.client.wifiCamera.CameraManagerResponder;
import galdeto.asign.client.wifiCamera.ExternalCameraAPSetupDialog;
import galdeto.asign.client.wifiCamera.ExternalCameraModeManager;
import galdeto.asign.client.wifiCamera.ExternalCameraPhotoListAdapter;
import galdeto.asign.client.wifiCamera.STACameraManager;
import galdeto.asign.client.wifiCamera.api.FlashAirCameraAPI;
import galdeto.asign.client.wifiCamera.flashair.FlashAirStationSetupDialog;
import galdeto.asign.comms.credentials.Credentials;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FlashAirActivity extends ExternalWiFiCameraActivity implements CameraManagerResponder, ExternalCameraAPSetupDialog.Listener, AdapterView.OnItemClickListener {

	/**
	 * Drives the status LED image through `setLedLightColour`; Red is the not-connected state set
	 * on start and by `resetUIForDisconnection`.
	 */
	enum LedColour { Red, Yellow, Green }
	/**
	 * Stored in preferences as an int under "FlashAir.LastMode": 0 for AP, 1 for STA.
	 */
	private enum Mode { AP, STA }

	/**
	 * True while the list is moving and not past its end; `setIsScrolling` and the adapter
	 * delegate use it to pause thumbnail downloads.
	 */
	private boolean isScrolling;
	private ExternalCameraPhotoListAdapter listAdapter;
	private ProgressDialog flashConnectionProgressDialog;
	private ProgressDialog scanningForNetworksProgressDialog;
	private View apModeInfoLayout, staModeInfoLayout, networkSwitchToolbarLayout;

	/**
	 * True only from a successful scan request in `scanForNetworksAndShowDialog` until
	 * `wifiScanComplete` handles the results or the user cancels the scanning dialog. While it is
	 * false, `wifiScanComplete` ignores results, including the scan the connect button requests.
	 */
	private boolean scanningForSetupDialog = false;
	private Button apSetupButton, connectButton;
	private SwitchCompat monitorButton, autoSendButton, networkSwitchButton;
	private TextView stationStatusText, directoryText, userInfoText, apModeFlashSSIDLabel, apModeAppNameLabel, apModeNetSSIDLabel, modeTitleLabel;
	private ImageView stationLedLightImage, flashAirLogoImage;
	private ListView listView;

	APCameraManager apModeManager;
	STACameraManager staModeManager;
	/**
	 * Set by `setMode` in `onCreate` and on each mode toggle; it is null before that, so nothing
	 * may use it earlier in `onCreate`.
	 */
	ExternalCameraModeManager currentModeManager;
	private ProgressBar progressSpinner;

	/**
	 * Directory currently listed, with no trailing slash. `onItemClick` replaces it when
	 * descending and trims it at the last "/" when going back; `resetUIForDisconnection` returns
	 * it to "DCIM".
	 */
	String directoryName = "DCIM";

	/**
	 * Raised at the start of `listDirectory` and lowered when the listing callback runs; while it
	 * is raised, `onItemClick` rejects taps with a toast.
	 */
	private boolean isListingDirectory = false;

	/**
	 * Reads through the active manager's API, so the result follows the current mode.
	 */
	public String getFlashAirHostName() {
		return currentModeManager.getAPI().getHostName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		usesSmartLocation = true;

		// The layout and every view ID come from the skin manager, not fixed `R.id` constants, so
		// each view lookup depends on the active skin supplying that key.
		setContentView( AsignSkinManager.getValue(AsignSkinManager.Key.LayoutFlashAir) );

		autoSendButton = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirButtonAutoSend));
		stationLedLightImage = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirImageStationLED));
		flashAirLogoImage = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirImageLogo));
		stationStatusText = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextStationStatus));
		listView = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirListPhotos));
		userInfoText = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextUserInfo));
		connectButton = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirButtonConnect));
		monitorButton = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirButtonMonitor));
		networkSwitchButton = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirButtonNetworkSwitch));
		apSetupButton = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirButtonAPSetup));
		apModeFlashSSIDLabel = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextAPFlashSSID));
		apModeAppNameLabel = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextAPAppName));
		apModeNetSSIDLabel = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextAPNetSSID));
		directoryText = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextDirectory));
		modeTitleLabel = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirTextMode));
		apModeInfoLayout = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirLayoutAP));
		staModeInfoLayout = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirLayoutSTA));
		networkSwitchToolbarLayout = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirLayoutNetSwitchToolbar));
		progressSpinner = findViewById(AsignSkinManager.getValue(AsignSkinManager.Key.ViewFlashAirProgressSpinner));

		// Both managers are built up front, so switching modes only reassigns
		// `currentModeManager`; each one gets its own `FlashAirCameraAPI` instance.
		apModeManager = new APCameraManager(this, this, new FlashAirCameraAPI());
		staModeManager = new STACameraManager(this, this, new FlashAirCameraAPI());

		// initialise UI such that it "knows" it's not connected to a FlashAir yet
		setSpinnerVisible(false);
		setLedLightColour(LedColour.Red);
		// Uses `apModeManager` directly because `currentModeManager` is not assigned until
		// `setMode` runs further down.
		userInfoText.setText(String.format(getString(R.string.external_camera_welcome_message_format), apModeManager.getAPI().getServiceName()));

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// thumbnails may download when idle or when scrolled past the end of the list
				boolean isAtBottom = (scrollState == SCROLL_STATE_IDLE) || view.getFirstVisiblePosition() + view.getChildCount() > listAdapter.getCount();

				setIsScrolling( !isAtBottom );
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

		});

		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// In STA mode the card's IP is not known yet, so a setup dialog finds it and its
				// callback stores it as the host name before connecting. In AP mode the phone must
				// join the card's WiFi instead.
				if (currentModeManager == staModeManager) {
					FlashAirStationSetupDialog dialog = FlashAirStationSetupDialog.newInstance(new FlashAirStationSetupDialog.Listener() {
						@Override
						public void scanComplete(String flashAirStationIP) {
							currentModeManager.setHostName( flashAirStationIP );
							currentModeManager.connectToCameraAsync();
						}
					});
					dialog.show(getFragmentManager(), "#FlashAir Station Setup");
				}
				else {
					// WiFi state is checked again after asking for it to be enabled, and the
					// connect stops with a toast if it is still off.
					currentModeManager.getWifiManager().ensureWifiEnabled();

					if (!currentModeManager.getWifiManager().isDeviceWifiEnabled()) {
						GlobalToaster.makeToast( getString( R.string.enable_wifi_to_continue ) );
						return;
					}

					currentModeManager.connectToCameraAsync();
					// This scan does not set `scanningForSetupDialog`, so `wifiScanComplete`
					// discards its results.
					currentModeManager.getWifiManager().requestWifiScan();
				}
			}
		});


		/*
		 * Toggle monitoring
		 */
		monitorButton.setChecked(false);
		// The switch stays disabled until `didConnectToCamera` enables it. Checking it starts
		// monitoring and confirms with a toast; unchecking only stops monitoring.
		monitorButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					FlashAirActivity.this.currentModeManager.startMonitoring(true);
					GlobalToaster.makeToast(getString(R.string.camera_monitoring_on_toast));
				} else {
					currentModeManager.stopMonitoring();
				}
			}
		});

		networkSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// The cast relies on this switch's toolbar being visible only in AP mode, as
				// `setMode` arranges.
				APCameraManager apManager = (APCameraManager)currentModeManager;
				// Until the AP settings are complete the switch is forced back off and nothing
				// else changes.
				if (!apManager.isReadyForNetSwitching()) {
					GlobalToaster.makeToast(getString(R.string.flashair_ap_need_setup_warning), null, Gravity.CENTER, Toast.LENGTH_LONG);
					networkSwitchButton.setChecked(false);
					return;
				}

				// collapse other elements, give the network switching pseudo-notification priority
				listView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
				flashAirLogoImage.setVisibility( isChecked ? View.VISIBLE : View.INVISIBLE );

				// Turn off the AP setup button while doing the net switching
				apSetupButton.setEnabled( !isChecked );

				// While switching runs, monitor and connect are locked. Unchecking here does not
				// unlock them; `resetUIForDisconnection` and `didConnectToCamera` restore them.
				if (isChecked) {
					// attempt network switch, start the process:
					apManager.startNetSwitching();

					// turn off the monitoring button: no other actions...
					monitorButton.setChecked(false);
					monitorButton.setEnabled(false);

					connectButton.setEnabled(false);
				}
				else {
					// stop the network switching
					apManager.stopNetSwitching();
				}
			}
		});


		// Needs WiFi on, then starts a network scan. The results come back through
		// `wifiScanComplete`, which opens the AP setup dialog.
		apSetupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				currentModeManager.getWifiManager().ensureWifiEnabled();

				if (!currentModeManager.getWifiManager().isDeviceWifiEnabled()) {
					GlobalToaster.makeToast( getString( R.string.enable_wifi_to_continue ) );
					return;
				}

				scanForNetworksAndShowDialog();
			}
		});

		// restore the mode that was last used (AP is stored as 0, STA as 1)
		Mode lastMode = (PreferenceManager.getDefaultSharedPreferences(this).getInt("FlashAir.LastMode", 1) == 0) ? Mode.AP : Mode.STA;
		// Must run before the lines below, which read `currentModeManager`. A missing preference
		// defaults to 1, which means STA.
		setMode( lastMode );

		connectButton.setEnabled(true);
		// Monitoring stays unavailable until a camera connection succeeds.
		monitorButton.setEnabled(false);

		// Records the network the phone is on before any camera connection changes it; the stored
		// ID is logged next.
		currentModeManager.getWifiManager().rememberCurrentNetworkAsOrigin();
		Timber.d("Original Network ID: " + currentModeManager.getWifiManager().originNetworkID );

		// A new collection is created on every `onCreate` with the current user's credentials.
		// `onBackPressed` deletes the current set if nothing was added to it.
		Credentials creds = AsignManager.instance().currentUser.getLatestCredsUnsafe();
		AppDatabaseRoom.getInstance().collectionDao().createNewCollection( "FlashAir ", true, creds );
	}

	@Override
	public void onBackPressed() {
		// Both managers are destroyed whichever mode is active, then an empty collection is
		// removed.
		super.onBackPressed();
		staModeManager.destroy();
		apModeManager.destroy();
		AppDatabaseRoom.getInstance().collectionDao().deleteCurrentSetIfEmpty();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currentModeManager == staModeManager) {
			staModeManager.pausePinging();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are reloaded on every resume so the AP labels and manager settings reflect
		// any changes made while away.
		refreshAPSettings();
		if (currentModeManager == staModeManager) {
			staModeManager.resumePinging();
		}
	}

	public boolean isScrolling() {
		return isScrolling;
	}

	/**
	 * Thumb views are told only on an actual change of state. Downloads are allowed exactly when
	 * not scrolling, and references whose view has been garbage-collected are skipped.
	 */
	private void setIsScrolling(boolean value) {

		// if a change of state
		if (isScrolling != value) {
			// update any downloading thumb views accordingly if needed.
			for (WeakReference<DownloadingThumbView> weakViewRef : listAdapter.thumbRefs) {
				if (weakViewRef.get() != null) {
					DownloadingThumbView thumbView = weakViewRef.get();
					thumbView.setCanDownload( !value  );
				}
			}
		}

		isScrolling = value;

	}

	private void setLedLightColour(LedColour colour) {

		// Red is the default, so any colour other than Yellow or Green shows the red LED.
		int resourceID = R.drawable.led_red_20;
		if (colour == LedColour.Yellow) {
			resourceID = R.drawable.led_yellow_20;
		}
		if (colour == LedColour.Green) {
			resourceID = R.drawable.led_green_20;
		}

		stationLedLightImage.setImageDrawable( getResources().getDrawable(resourceID) );
	}

	/**
	 * Does not close the previous manager; the mode toggle in `onOptionsItemSelected` closes it
	 * first. Opens the chosen manager, switches the AP/STA panels, saves the mode and resets the
	 * UI to disconnected.
	 */
	private void setMode(Mode mode) {

		currentModeManager = (mode == Mode.AP) ? apModeManager : staModeManager;
		currentModeManager.open();

		apModeInfoLayout.setVisibility( (mode == Mode.AP) ? View.VISIBLE : View.GONE );
		staModeInfoLayout.setVisibility( (mode == Mode.STA) ? View.VISIBLE : View.GONE );
		networkSwitchToolbarLayout.setVisibility( (mode == Mode.AP) ? View.VISIBLE : View.GONE );

		modeTitleLabel.setText(  (mode == Mode.AP) ? "Access Point Mode" : "Station Mode" );

		// put network switching button in off position
		if (mode == Mode.STA) {
			// STA mode has no network switching, so the switch is turned off and the list shown in
			// case AP switching had hidden it.
			networkSwitchButton.setChecked(false);
			listView.setVisibility(View.VISIBLE);
		}

		PreferenceManager.getDefaultSharedPreferences(this).edit()
			.putInt("FlashAir.LastMode", (mode == Mode.AP) ? 0 : 1)
			.apply();

		resetUIForDisconnection();
	}

	/**
	 * Posts to the UI thread so manager callbacks can call it from any thread. It does nothing if
	 * the skin layout has no spinner.
	 */
	private void setSpinnerVisible(final boolean isVisible) {
		if (progressSpinner != null) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressSpinner.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
				}
			});

		}
	}

	/**
	 * Copies the four stored FlashAir preferences into the AP manager and refreshes the three AP
	 * labels from them.
	 */
	private void refreshAPSettings() {

		UserPreferences prefs = this.getUserPreferences();

		apModeManager.setCameraSSID( prefs.getFlashAirSSID() );
		apModeManager.setCameraWifiPassword( prefs.getFlashAirPassword() );
		apModeManager.setNetworkSSID( prefs.getFlashAirNetworkSSID() );
		apModeManager.setHostName( prefs.getFlashAirAppName() );

		// if the user has no network SSID pref set, prompt for one; if it is still uninitialised, show the current network
		String network = prefs.getFlashAirNetworkSSID();
		// Three outcomes: null or empty shows the select-network prompt; a value equal to the long
		// fixed marker string below shows the SSID the phone is on now; anything else is shown as
		// stored.
		if (network == null || network.length() == 0) {
			network = this.getString(R.string.flashair_select_3g);
		}
		else if (network.compareTo( "UNINITIALISED_109984312483291209384786481736412-03947478934';;'[]}{419278842232903785492836458923475987237405827394856723984658923475982346759823649562398456" ) == 0) {
			network = currentModeManager.getWifiManager().getCurrentNetworkSSID();
		}

		apModeFlashSSIDLabel.setText("FlashAIR SSID: " + prefs.getFlashAirSSID() );
		apModeAppNameLabel.setText("FlashAir App Name: " + prefs.getFlashAirAppName() );
		apModeNetSSIDLabel.setText( this.getString(R.string.network) + " SSID: " + network );
	}

	public void showConnectionAlert() {
		GlobalToaster.makeToast(
				String.format( getString(R.string.camera_connection_fail_alert_format), currentModeManager.getAPI().getServiceName() ),
				null, Gravity.CENTER, Toast.LENGTH_LONG );
	}



	private void scanForNetworksAndShowDialog() {

		if (scanningForNetworksProgressDialog != null) {
			scanningForNetworksProgressDialog.cancel();
		}

		scanningForNetworksProgressDialog = new ProgressDialog(this);
		scanningForNetworksProgressDialog.setMessage(getString(R.string.scanning_for_networks_message));
		scanningForNetworksProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		scanningForNetworksProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Timber.d("User pressed back during server scan, cancelled");
				scanningForSetupDialog = false;
			}
		});

		// actually scan now. If scan fails to start, even if the wifi is on, report and bail.
		scanningForSetupDialog = currentModeManager.getWifiManager().requestWifiScan();
		Timber.i("Scanning now = " + scanningForSetupDialog);

		// Only present the scanning dialog if in fact the scan has started.
		// If the scan request failed, then go with a toast to tell the user.
		if (scanningForSetupDialog) {
			scanningForNetworksProgressDialog.show();
		}
		else {
			GlobalToaster.makeToast(getString(R.string.wifi_scan_failed_message));
		}

	}


	/**
	 * Returns every control to the not-connected state on the UI thread. Connect is enabled,
	 * monitor and switch are off, the list is emptied, the LED is red and the next listing starts
	 * again at "DCIM".
	 */
	@Override
	public void resetUIForDisconnection() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				directoryText.setText(getString(R.string.flashair_waiting_for_flashair));

				networkSwitchButton.setChecked(false);
				monitorButton.setChecked(false);
				monitorButton.setEnabled(false);
				connectButton.setEnabled(true);
				listView.setAdapter(null);
				flashAirLogoImage.setVisibility( View.VISIBLE );

				// LED light to red
				setLedLightColour(LedColour.Red);
				setSpinnerVisible(false);
				userInfoText.setVisibility(View.GONE);

				directoryName = "DCIM";
			}
		});
	}

	/**
	 * Lists the current directory again on the UI thread whenever the manager reports a camera
	 * update.
	 */
	@Override
	public void refreshUIForCameraUpdate() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listDirectory();
			}
		});
	}

	@Override
	public void receiveUserInfoFromCameraManager(final String info) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				userInfoText.setVisibility(View.VISIBLE);
				userInfoText.setText(info);

			}
		});

	}

	@Override
	public void cameraManagerMonitorWillDownload(String filepath) {}

	/**
	 * An upload job starts only when the picture was added. AP mode passes true to
	 * `startEntityUploadJob` and STA mode passes false.
	 */
	@Override
	public void cameraManagerMonitorFinishedDownload(String filepath, byte[] fileData) {

		if (addPictureToObservationSet(fileData, currentModeManager.getAPI().getServiceName(), autoSendButton.isChecked())) {
			if (currentModeManager == apModeManager) {
				AsignWorkManager.getInstance().startEntityUploadJob(getApplicationContext(), true);
			}
			else {
				AsignWorkManager.getInstance().startEntityUploadJob(getApplicationContext(), false);
			}
		}
	}

	@Override
	public void willConnectToCamera() {

		// Connect stays disabled until the attempt fails, the dialog is cancelled, or a disconnect
		// resets the UI.
		connectButton.setEnabled(false);

		// Any earlier connection dialog is cancelled so only one is on screen.
		if (flashConnectionProgressDialog != null) {
			flashConnectionProgressDialog.cancel();
		}

		flashConnectionProgressDialog = new ProgressDialog(this);
		String msg = String.format(getString(R.string.connecting_to_format), currentModeManager.getAPI().getServiceName());
		flashConnectionProgressDialog.setMessage(msg);
		flashConnectionProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling re-enables connect and asks the WiFi manager to abort, though the camera may
		// still connect afterwards, as the log line notes.
		flashConnectionProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				Timber.d("User pressed back during FlashAir connection, cancelled (altho may still connect over WiFi)");
				connectButton.setEnabled(true);
				currentModeManager.getWifiManager().cancelConnectionIfInProgress();
			}
		});

		flashConnectionProgressDialog.show();
	}

	@Override
	public void didConnectToCamera() {

		// The dialog is dismissed and cleared so that a later failure or cancel does not act on it
		// again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (flashConnectionProgressDialog != null) {
					flashConnectionProgressDialog.dismiss();
					flashConnectionProgressDialog = null;
				}

				if (currentModeManager == staModeManager) {
					setLedLightColour(LedColour.Green);
					stationStatusText.setText("FlashAir IP: " + staModeManager.getHostName());
				}

				connectButton.setEnabled(false);
				// Monitor is enabled first, then disabled again if AP network switching is
				// running; swapping these two steps would leave it enabled during switching.
				monitorButton.setEnabled(true);

				// disable the monitoring button if network switching has been started in AP mode
				if ((currentModeManager == apModeManager) && apModeManager.isDoingNetworkSwitching()) {
					monitorButton.setEnabled(false);
				}

				listDirectory();

			}
		});
	}

	@Override
	public void failedConnectToCamera(CameraManagerResponder.WifiCameraConnectionFailureReason reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (flashConnectionProgressDialog != null) {
					flashConnectionProgressDialog.cancel();
					flashConnectionProgressDialog = null;
				}

				showConnectionAlert();

				// restore connect button (unless doing net switching in AP mode)
				if ((currentModeManager != apModeManager) || !apModeManager.isDoingNetworkSwitching()) {
					connectButton.setEnabled(true);
				}
			}
		});
	}

	@Override
	public void didDisconnectFromCamera() {

		// The message names the active mode's service. It is shown in the info text and as a
		// toast, and the UI is then reset to disconnected.
		final String msg = String.format(getString(R.string.lost_connection_to_format), currentModeManager.getAPI().getServiceName());

		userInfoText.setVisibility( View.VISIBLE );
		userInfoText.setText( msg );

		Timber.i("Heard connection loss!");
		resetUIForDisconnection();
		GlobalToaster.makeToast(msg);
	}

	@Override
	public void wifiScanComplete(List<ScanResult> results) {

		// Discard any spurious requests
		if ( scanningForSetupDialog ) {

			Timber.w("// scanComplete");

			if (scanningForNetworksProgressDialog != null) {
				scanningForNetworksProgressDialog.dismiss();
				scanningForNetworksProgressDialog = null;
			}

			// The registry maps each setting key to the matching `UserPreferences` getter or
			// setter, and `getSetting` returns null for any key not listed.
			ExternalCameraAPSetupDialog dialog = ExternalCameraAPSetupDialog.newInstance( results, new ExternalCameraAPSetupDialog.Registry() {
				@Override
				public void saveSetting(ExternalCameraAPSetupDialog.Setting key, String value) {
					switch (key) {
						case CameraPassword:
							getUserPreferences().setFlashAirPassword(value);
							break;
						case CameraSSID:
							getUserPreferences().setFlashAirSSID(value);
							break;
						case NetworkSSID:
							getUserPreferences().setFlashAirNetworkSSID(value);
							break;
						case FlashAppName:
							getUserPreferences().setFlashAirAppName(value);
							break;
					}
				}

				@Override
				public String getSetting(ExternalCameraAPSetupDialog.Setting key) {
					switch (key) {
						case CameraPassword:
							return getUserPreferences().getFlashAirPassword();
						case CameraSSID:
							return getUserPreferences().getFlashAirSSID();
						case NetworkSSID:
							return getUserPreferences().getFlashAirNetworkSSID();
						case FlashAppName:
							return getUserPreferences().getFlashAirAppName();
					}
					return null;
				}
			});
			dialog.setServiceName( currentModeManager.getAPI().getServiceName() );
			dialog.setRequiresAppName(true);
			// Setting the listener makes the dialog call `onReturnFromDialog`, which reloads the
			// AP labels from the values just saved.
			dialog.listener = this;
			dialog.show(getFragmentManager(), "#FlashAir NetSwitch Setup");

			scanningForSetupDialog = false;
		}
	}

	@Override
	public void onReturnFromDialog() {
		refreshAPSettings();
	}

	/**
	 * Requests the listing of the current directory and shows it in the photo list
	 */
	private void listDirectory() {

		// signals the state of the helper method, so user clicks are ignored
		isListingDirectory = true;

		Timber.d("Listing directory " + directoryName );
		setSpinnerVisible( true );

		userInfoText.setVisibility(View.VISIBLE);
		userInfoText.setText( getString(R.string.waiting_for_directory_listing) );

		// When the listing arrives, the callback hides the spinner, unblocks taps, and either
		// reports failure or builds a new adapter.
		currentModeManager.requestListingForDirectory(directoryName, new ExternalCameraModeManager.DirectoryListingListener() {
			@Override
			public void receivedListing(final DirListing listing) {

				setSpinnerVisible( false );
				isListingDirectory = false;

				// A null listing means the request failed. The error names `apModeManager`'s host
				// name (the app name setting) in either mode, and the old list stays as it was.
				if (listing == null) {
					String msg = String.format(getString(R.string.flashair_listing_failed_appname_error_format), apModeManager.getAPI().getHostName() );
					GlobalToaster.makeErrorToast( msg, Gravity.CENTER );
					return;
				}

				// If we are not doing network switching....
				if (!apModeManager.isDoingNetworkSwitching()) {
					directoryText.setText( directoryName + "/"  );
				}
				else {
					directoryText.setText( getString(R.string.net_switching_active) );
				}

				// A new adapter is built for every listing, replacing the `listAdapter` that
				// `setIsScrolling` walks for thumb views.
				ArrayList<String> files = new ArrayList<String>( listing.dirsAndFiles() );

				listAdapter = new ExternalCameraPhotoListAdapter(FlashAirActivity.this, files, new ExternalCameraPhotoListAdapter.PhotoListAdapterDelegate() {
					@Override
					public boolean isScrolling() {
						return FlashAirActivity.this.isScrolling();
					}

					@Override
					public Bitmap getThumbnail(String name) {
						return currentModeManager.getAPI().downloadThumbnail(name);
					}
				});

				// If the listing is for DCIM, the 'back' button should not be visible, this is the top element
				listAdapter.needsBackButton = (directoryName.compareTo("DCIM") != 0);

				// With network switching in place, listings are taken care of in a 'silent' manner, so don't
				// present any new info to the user...
				if (!apModeManager.isDoingNetworkSwitching()) {
					// During network switching the adapter is built but never attached, so the
					// list, which the switch hides, is left untouched.
					ColorDrawable divColour = new ColorDrawable( Color.rgb(17, 19, 58) );
					listView.setDivider(divColour);
					listView.setDividerHeight(1);
					listView.setAdapter(listAdapter);

					// hide the flashair logo
					flashAirLogoImage.setVisibility( View.INVISIBLE );
					listView.setOnItemClickListener(FlashAirActivity.this);

					userInfoText.setVisibility(View.VISIBLE);
					userInfoText.setText( getString(R.string.retrieved_directory_listing) );
				}
			}
		});
	}


	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, int position, long id) {

		// Taps during a pending listing are refused, so `directoryName` cannot change until the
		// listing it belongs to has arrived.
		if (isListingDirectory) {
			GlobalToaster.makeToast( getString(R.string.directory_listing_in_process_warning) );
			return;
		}

		// Each entry's text is used as its path; the special entry "BACK" goes up one level.
		final String filePath = adapterView.getItemAtPosition(position).toString();

		// The back button.
		// Implemented by simply "ascending" the directoryName var one level
		if (filePath.compareTo("BACK") == 0) {

			// remove the last directory as required
			int idx = directoryName.lastIndexOf("/");
			// Example: "DCIM/SUB" becomes "DCIM". "DCIM" has no slash, so it stays unchanged and
			// is listed again.
			if (idx > -1) {
				directoryName = directoryName.substring(0, idx);
			}
			listDirectory();

			return;
		}

		// Navigation through the FlashAir folder structures
		if (filePath.endsWith("/")) {

			// Entries ending in "/" are folders. Example: "DCIM/SUB/" sets `directoryName` to
			// "DCIM/SUB" before listing.
			directoryName = filePath.substring(0, filePath.length()-1);
			listDirectory();

		}
		else {

			// Manual downloads are allowed only when the active manager permits them; otherwise
			// the user gets a warning toast.
			if (!currentModeManager.userMayDownloadFiles()) {
				GlobalToaster.makeToast( getString(R.string.camera_manual_save_warning), null, Gravity.CENTER, Toast.LENGTH_LONG );
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			String msg = String.format(getString(R.string.download_photo_question_format), filePath);

			builder.setMessage(msg).setCancelable(false)
			.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {

					// Downloading happens off the UI thread. The auto-send state is read when Yes
					// is tapped and passed in as the task's parameter. Unlike the monitor path, no
					// upload job is started here.
					new AsyncTask<Boolean, Void, Void>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();

							GlobalToaster.makeToast(String.format(getString(R.string.camera_copying_file_format), currentModeManager.getAPI().getServiceName()),
										null, Gravity.CENTER, Toast.LENGTH_SHORT);
						}

						@Override
						protected Void doInBackground(Boolean... autosend) {

							byte[] data = currentModeManager.downloadFile(filePath);
							addPictureToObservationSet(data, currentModeManager.getAPI().getServiceName(), autosend[0]);
							return null;
						}

					}.execute(autoSendButton.isChecked());

				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	@Override

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.flash_air_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Two items are handled: info shows help bubbles and mode toggles AP/STA. Anything else
		// goes to the superclass.
		int id = item.getItemId();

		if (id == R.id.item_info) {

			if (currentModeManager == staModeManager) {

				// Strings and views pair by index; a null view means that bubble has no anchor
				// control. The STA set has five entries and the AP set seven.
				presentHelpBubbles(
						new String[]{
								getString(R.string.flash_air_help0),
								getString(R.string.flash_air_sta_help1),
								getString(R.string.flash_air_sta_help2),
								getString(R.string.flash_air_help_browser),
								getString(R.string.flash_air_sta_help3)
						},
						new View[]{
								null, connectButton, monitorButton, null, autoSendButton
						}
				);
			}
			else {

				presentHelpBubbles(
						new String[]{
								getString(R.string.flash_air_help0),
								getString(R.string.flash_air_ap_help1),
								getString(R.string.flash_air_ap_help2),
								getString(R.string.flash_air_ap_help3),
								getString(R.string.flash_air_ap_help4),
								getString(R.string.flash_air_help_browser),
								getString(R.string.flash_air_ap_help5)
						},
						new View[]{
								null, apSetupButton, connectButton, networkSwitchButton, monitorButton, null, autoSendButton
						}
				);
			}

			return true;
		}

		else if (id == R.id.item_mode) {
			// The current manager is closed before `setMode` opens the other one, because
			// `setMode` does not close it.
			currentModeManager.close();

			if (currentModeManager == apModeManager) {
				setMode(Mode.STA);
			}
			else {
				setMode(Mode.AP);
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
