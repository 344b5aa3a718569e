package galdeto.asign.client.wifiCamera;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

import galdeto.asign.client.R;
import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.jobdispatcher.AsignWorkManager;
import galdeto.asign.client.wifi.AsignWifiManager;
import galdeto.asign.client.wifiCamera.api.ExternalCameraAPI;

import java.util.List;

import timber.log.Timber;

/**
 * A top level abstraction of an AP Mode camera manager.
 * 
 * The camera creates its own WiFi network, so this manager connects to the camera's SSID to check it
 * and monitor it for new files, and can use a NetSwitchingAutomator to switch back and forth between
 * the camera network and the user specified network with server access (set in the ExternalCameraAPSetupDialog).
 * When closed, monitoring stops and the original WiFi network is restored if it was changed.
 */
public class APCameraManager extends ExternalCameraModeManager implements NetSwitchingAutomator.Delegate
{
	private static final String TAG = "APCameraMgr";
	private String cameraSSID = "";
	private String cameraPassword = null;
	private String networkSSID = "";

	private volatile boolean isRepeatMonitoring = false;
	private volatile boolean pauseMonitoring = false;
	private volatile boolean finishMonitoringThread = false;

	private NetSwitchingAutomator netSwitchAutomator = new NetSwitchingAutomator(this);
	private Thread monitorThread;

	/**
	 * Starts the monitor thread at once, paused, and it runs for this object's whole lifetime.
	 * destroy() is the only place that ends it.
	 */
	public APCameraManager(CameraManagerResponder aResponder, Activity aActivity, ExternalCameraAPI aAPI)
	{
		super(aResponder, aActivity, aAPI);

		// start the wifi switching automator
		netSwitchAutomator.start();
		// we will now start the monitorChecker process that will iterate until finishMonitoringThread = true
		monitorThread = new Thread(monitorChecker);
		// Set before start() so the new thread cannot run a check before startMonitoring() is
		// called.
		pauseMonitoring = true; // don't do anything
		monitorThread.start(); // start immediately, but pause monitoring until monitoring is started
	}

	// -- Public Interface -- //

	@Override public void open()
	{
		registerForWifiEvents();
	}

	/**
	 * The automator is disabled first, so the stopMonitoring() calls below (one direct, one inside
	 * shutdownAndRevertToOriginalWifi) skip its fileMonitoringFinished() notification. The monitor
	 * thread keeps running, paused.
	 */
	@Override public void close()
	{
		netSwitchAutomator.setEnabled(false, true);
		stopMonitoring(); // immediately stop the thread
		shutdownAndRevertToOriginalWifi();
		wifiBoss.cancelConnectionIfInProgress(); // cancel outstanding wifi requests
		unregisterFromWifiEvents();
	}

	@Override
	public void destroy()
	{
		close();
		// close() has already cleared isRepeatMonitoring, so any check in progress finishes and
		// the loop exits. Otherwise the paused thread exits within about 500 ms.
		finishMonitoringThread = true; // shutdown monitoring thread
		netSwitchAutomator.invalidate();
	}

	@Override
	public void connectToCameraAsync()
	{
		// already on the camera network: just check the connection
		if (AsignWifiManager.SSIDsEqual(wifiBoss.getCurrentNetworkSSID(), cameraSSID))
		{
			// make an inquiry connection attempt to see if camera services are available,
			// otherwise connect to the camera network again
			new AsyncTask<Void, Void, ExternalCameraAPI.ExternalCameraConnectionStatus>()
			{
				@Override
				protected ExternalCameraAPI.ExternalCameraConnectionStatus doInBackground(Void... params)
				{
					return mAPI.checkConnection();
				}

				@Override
				protected void onPostExecute(ExternalCameraAPI.ExternalCameraConnectionStatus result)
				{
					super.onPostExecute(result);

					switch (result)
					{
						case Connected:
							mResponder.didConnectToCamera();

							// ask the automator to take over now
							if (netSwitchAutomator.isEnabled()) netSwitchAutomator.cameraDidConnect();
							break;
						// Any status other than Connected is treated as "not really on the
						// camera", so the camera network is joined again.
						default:
							if (cameraSSID != null && cameraSSID.length() != 0)
							{
								// Records that the WiFi was changed, so
								// shutdownAndRevertToOriginalWifi() knows to return to the origin
								// network.
								hasMessedWithWifiConnection = true;
								wifiBoss.connectToSSIDWithAsyncEvents(cameraSSID, cameraPassword);
							}
							else
							{
								String serviceName = mAPI.getServiceName();
								String messageText =
										String.format(mActivity.getString(R.string.format_ap_need_setup_warning), serviceName);
								GlobalToaster.makeToast(
										messageText,
										null,
										Gravity.CENTER,
										Toast.LENGTH_LONG);
							}
							break;
					}
				}
			}.execute();
		}
		else if (cameraSSID != null && cameraSSID.length() != 0)
		{
			hasMessedWithWifiConnection = true;
			wifiBoss.connectToSSIDWithAsyncEvents(cameraSSID, cameraPassword);
		}
		else // needs to set something
		{
			String serviceName = mAPI.getServiceName();
			String messageText =
					String.format(mActivity.getString(R.string.format_ap_need_setup_warning), serviceName);

			GlobalToaster.makeToast(
					messageText,
					null,
					Gravity.CENTER,
					Toast.LENGTH_LONG);
		}
	}

	public void setCameraSSID(String SSID)
	{
		this.cameraSSID = SSID;
	}

	public void setCameraWifiPassword(String password)
	{
		this.cameraPassword = password;
	}

	public void setNetworkSSID(String SSID)
	{
		this.networkSSID = SSID;

		// invalidate current net id if network SSID is invalid
		if (SSID == null || SSID.length() == 0)
		{
			// An empty or null SSID clears the origin id.
			wifiBoss.originNetworkID = AsignWifiManager.ORIGIN_ID_3G;
		}
		else // scan the configured network list and find a matching id, if it exists there
		{
			int networkID = wifiBoss.networkIDForSSIDInConfiguredNetworks(networkSSID);
			// -1 means the SSID is not in the configured list. In that case the previous
			// originNetworkID is kept unchanged.
			if (networkID != -1)
			{
				wifiBoss.originNetworkID = networkID;
			}
		}
	}

	@Override
	public void startMonitoring(boolean shouldRepeat) { // lets the monitor thread run
		Timber.d("Monitoring started");
		// Set before the pause flag is cleared, so the thread sees the repeat mode when it picks
		// up the work. The thread polls every 500 ms, so the first check starts within about half
		// a second.
		isRepeatMonitoring = shouldRepeat;
		pauseMonitoring = false; // allow the monitorThread to work
	}

	@Override public void stopMonitoring()
	{
		Timber.d("Monitoring stopped");
		// A check already running still completes. In repeat mode the loop leaves only after its
		// current sleep ends, because isRepeatMonitoring is now false.
		pauseMonitoring = true; // thread will pause itself
		isRepeatMonitoring = false;
		if (netSwitchAutomator.isEnabled()) netSwitchAutomator.fileMonitoringFinished();
	}

	/**
	 * Updates to UI should be completed by this method since isMonitoring() describes the entire
	 * status of whether this monitoring is active or not.
	 * @return this monitoring status is enabled or not
	 */
	@Override
	public boolean isMonitoring() {
		// Also true during a single pass, which keeps pauseMonitoring false until the pass
		// finishes.
		return super.isMonitoring() || isRepeatMonitoring || !pauseMonitoring;
	}

	// -- Wifi Events -- //

	@Override
	public void connectionFailed(AsignWifiManager.Failure reason, String SSID)
	{
		Timber.w("// connectionFailed " + reason + " - " + SSID);

		if (AsignWifiManager.SSIDsEqual(SSID, cameraSSID))
		{
			if (netSwitchAutomator.isEnabled()) netSwitchAutomator.cameraDidFailToConnect();
			mResponder.failedConnectToCamera(CameraManagerResponder.WifiCameraConnectionFailureReason.Network);
		}
		else // assume network switch failed
		{
			if (netSwitchAutomator.isEnabled()) netSwitchAutomator.networkDidFailToConnect();
		}
	}

	@Override
	public void connectionBegan(String SSID)
	{
		Timber.w("// connectionBegan - " + SSID);
		if (AsignWifiManager.SSIDsEqual(SSID, cameraSSID))
		{
			// camera is now connecting
			mResponder.willConnectToCamera();
		}
		else if (AsignWifiManager.SSIDsEqual(SSID, wifiBoss.networkSSIDForIDInConfiguredNetworks(
				wifiBoss.originNetworkID)))
		{
			if (netSwitchAutomator.isEnabled()) netSwitchAutomator.networkDidConnect();
		}
	}

	@Override
	public void connectionComplete(String SSID)
	{
		Timber.w("// connectionComplete - " + SSID);
		if (AsignWifiManager.SSIDsEqual(SSID, cameraSSID))
		{
			// make an inquiry connection attempt to see if camera services are available
			new AsyncTask<Void, Void, ExternalCameraAPI.ExternalCameraConnectionStatus>()
			{
				@Override
				protected ExternalCameraAPI.ExternalCameraConnectionStatus doInBackground(Void... params)
				{
					return mAPI.checkConnection();
				}

				@Override
				protected void onPostExecute(final ExternalCameraAPI.ExternalCameraConnectionStatus
																						 status)
				{
					super.onPostExecute(status);

					switch (status)
					{
						case Connected:
							mResponder.didConnectToCamera();

							// ask the automator to take over now
							if (netSwitchAutomator.isEnabled()) netSwitchAutomator.cameraDidConnect();
							break;
						case FailedCredentials:
							mResponder.failedConnectToCamera(CameraManagerResponder.WifiCameraConnectionFailureReason.Credentials);
							break;
						case FailedTimeout:
							mResponder.failedConnectToCamera(CameraManagerResponder.WifiCameraConnectionFailureReason.Timeout);
							break;
						default:
							mResponder.failedConnectToCamera(CameraManagerResponder.WifiCameraConnectionFailureReason.Network);
							break;
					}
				}
			}.execute();
		}
	}

	@Override
	public void disconnectionComplete(String lastSSID) {
		Timber.w("// disconnectionComplete " + lastSSID);
		// While the automator is enabled, leaving the camera network is an intended switch, so it
		// is not reported as a disconnection.
		if (AsignWifiManager.SSIDsEqual(lastSSID, cameraSSID) && !netSwitchAutomator.isEnabled()) // ensure the user didn't switch networks themselves manually
		{
			mResponder.didDisconnectFromCamera();
		}
		// With a mobile-data origin, no WiFi connection event follows, so leaving the camera
		// network stands in for it and the upload job is started here.
		if (wifiBoss.originNetworkIs3G() && netSwitchAutomator.isEnabled())
		{
			// leaving the camera network counts as a connection to the mobile data network
			netSwitchAutomator.networkDidConnect();
			AsignWorkManager.getInstance().startEntityUploadJob(mActivity.getApplicationContext(), false);
		}
	}

	@Override public void scanComplete(List<ScanResult> results) {
		mResponder.wifiScanComplete(results);
	}

	@Override public void connectToMainNetwork() {
		// Marks the WiFi as changed, so close() reverts to the origin network.
		hasMessedWithWifiConnection = true;
		wifiBoss.returnToOriginNetwork();
	}

	// -- NetSwitchingAutomator.Delegate -- //

	@Override public void automationStateDidChange(final NetSwitchingAutomator.State newState)
	{
		// States not listed below leave this empty, and the empty text is still passed to the
		// responder.
		String messageText = "";
		String serviceName = mAPI.getServiceName();

		switch (newState)
		{
			case ShouldConnectToCamera:
				messageText = String.format(mActivity.getString(R.string.netswitch_format_wait_to_connect), serviceName);
				break;
			case CameraIsConnecting:
				messageText = String.format(mActivity.getString(R.string.netswitch_format_camera_connecting), serviceName);
				break;
			case CameraIsConnected:
				messageText = String.format(mActivity.getString(R.string.netswitch_format_camera_connected), serviceName);
				break;
			case CameraMonitoringForNewPhotos:
				messageText = String.format(mActivity.getString(R.string.netswitch_format_check_photos), serviceName);
				break;
			case ShouldConnectToNetwork:
				messageText = mActivity.getString(R.string.netswitch_message_wait_connect_network);
				break;
			case NetworkIsConnecting:
				messageText = mActivity.getString(R.string.netswitch_message_connecting_network);
				break;
			case NetworkIsWaiting:
				messageText = mActivity.getString(R.string.netswitch_message_network_waiting);
				break;
		}
		mResponder.receiveUserInfoFromCameraManager(messageText); // gets reported to the user regardless
	}

	// -- NetSwitchingAutomator public interface -- //

	public void startNetSwitching()
	{
		Timber.d("start Net Switching");
		netSwitchAutomator.setEnabled(true, true); // go
		// scan for getting access points set up
		wifiBoss.requestWifiScan();
	}

	public void stopNetSwitching()
	{
		Timber.d("stop Net Switching");
		netSwitchAutomator.setEnabled(false, true);
		shutdownAndRevertToOriginalWifi();
	}

	public boolean isReadyForNetSwitching()
	{
		return cameraSSID != null && cameraSSID.length() != 0; // setup properly if it has a name
	}

	public boolean isDoingNetworkSwitching()
	{
		return netSwitchAutomator.isEnabled();
	}

	// -- Monitoring thread -- //

	public Runnable monitorChecker = new Runnable() { // runs until finishMonitoringThread is set, checks while not paused

		// Polls every 500 ms while paused. A single pass pauses itself afterwards. A repeating run
		// loops until stopMonitoring() clears isRepeatMonitoring. finishMonitoringThread is read
		// only between outer iterations.
		@Override public void run() {
			while (!finishMonitoringThread) {
				if (!pauseMonitoring) {
					do {
						doSingleMonitorCheckSynchronous();
						// This runs after every pass, and stopMonitoring() also notifies, so the
						// automator can receive this twice for one run.
						if (netSwitchAutomator.isEnabled())
						{
							// notify of monitoring completion
							netSwitchAutomator.fileMonitoringFinished();
						}

						// sleep until the next check when repeating
						if (isRepeatMonitoring) {
							SystemClock.sleep(monitorCheckInterval);
						} else {
							pauseMonitoring = true;
							Timber.d("Single runthru of monitoring complete for AP");
						}
					} while (isRepeatMonitoring);
				} else {
					SystemClock.sleep(500); // check sooner if not resumed
				}
			}
			Timber.d("Monitor Checker thread finished for AP Camera Manager");
		}
	};

	@Override
	public boolean userMayDownloadFiles()
	{
		return !isMonitoring() && !netSwitchAutomator.isEnabled();
	}

	private void shutdownAndRevertToOriginalWifi()
	{
		stopMonitoring();

		// reset all the buttons for the UI while we toggle interface here
		mResponder.resetUIForDisconnection();
		// The network is reverted only if this manager itself changed it.
		if (hasMessedWithWifiConnection)
		{
			wifiBoss.returnToOriginNetwork();
		}
	}
}
