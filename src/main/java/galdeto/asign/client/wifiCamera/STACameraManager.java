package galdeto.asign.client.wifiCamera;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;

import galdeto.asign.client.wifi.StationPinger;
import galdeto.asign.client.wifiCamera.api.ExternalCameraAPI;

import timber.log.Timber;

/**
 * Station (STA) mode: the camera joins the same WiFi network as the phone and is reached at the IP
 * address set as host name. Once connected, a StationPinger checks that the camera still answers
 * and reports its loss as a disconnection. Monitoring runs on its own thread while it is on.
 */
public class STACameraManager extends ExternalCameraModeManager implements StationPinger.Listener {

    private final StationPinger pinger;
    private boolean isConnected = false;
    private volatile boolean isRepeatMonitoring = false;
    private Thread monitorThread;

    public STACameraManager(CameraManagerResponder aResponder, Activity aActivity, ExternalCameraAPI aAPI) {
        super(aResponder, aActivity, aAPI);
        pinger = new StationPinger(IP -> mAPI.ping(IP), this);
    }

    @Override
    public void open() {
        registerForWifiEvents();
    }

    @Override
    public void close() {
        stopMonitoring();
        pinger.stop();
        isConnected = false;
        unregisterFromWifiEvents();
    }

    @Override
    public void destroy() {
        close();
    }

    /**
     * Without a host name (no station found) the connection fails at once as a network failure.
     */
    @Override
    public void connectToCameraAsync() {
        final String hostName = mAPI.getHostName();
        if (hostName == null || hostName.length() == 0) {
            mResponder.failedConnectToCamera(CameraManagerResponder.WifiCameraConnectionFailureReason.Network);
            return;
        }

        mResponder.willConnectToCamera();
        new AsyncTask<Void, Void, ExternalCameraAPI.ExternalCameraConnectionStatus>() {
            @Override
            protected ExternalCameraAPI.ExternalCameraConnectionStatus doInBackground(Void... params) {
                return mAPI.checkConnection();
            }

            @Override
            protected void onPostExecute(ExternalCameraAPI.ExternalCameraConnectionStatus status) {
                super.onPostExecute(status);
                switch (status) {
                    case Connected:
                        isConnected = true;
                        pinger.setIP(hostName);
                        pinger.start();
                        mResponder.didConnectToCamera();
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

    public void pausePinging() {
        pinger.setPaused(true);
    }

    public void resumePinging() {
        pinger.setPaused(false);
    }

    /**
     * Called on the pinger's thread. Only the first failed ping after a connection counts.
     */
    @Override
    public void stationPingerResult(String IP, boolean status) {
        if (!status && isConnected) {
            Timber.w("Station %s stopped answering", IP);
            isConnected = false;
            pinger.stop();
            stopMonitoring();
            mActivity.runOnUiThread(() -> mResponder.didDisconnectFromCamera());
        }
    }

    @Override
    public synchronized void startMonitoring(boolean shouldRepeat) {
        Timber.d("Monitoring started");
        isRepeatMonitoring = shouldRepeat;
        // A thread still finishing its last pass picks the repeat flag up again.
        if (monitorThread == null || !monitorThread.isAlive()) {
            monitorThread = new Thread(() -> {
                do {
                    doSingleMonitorCheckSynchronous();
                    if (isRepeatMonitoring) {
                        SystemClock.sleep(monitorCheckInterval);
                    }
                } while (continueMonitoring());
                Timber.d("Monitor thread finished for STA Camera Manager");
            });
            monitorThread.start();
        }
    }

    private synchronized boolean continueMonitoring() {
        if (!isRepeatMonitoring && monitorThread == Thread.currentThread()) {
            monitorThread = null;
        }
        return isRepeatMonitoring;
    }

    @Override
    public void stopMonitoring() {
        Timber.d("Monitoring stopped");
        isRepeatMonitoring = false;
    }

    @Override
    public boolean isMonitoring() {
        return super.isMonitoring() || isRepeatMonitoring;
    }

    @Override
    public boolean userMayDownloadFiles() {
        return !isMonitoring();
    }
}
