package galdeto.asign.client.wifiCamera;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * What an external camera mode manager reports back to its screen. willConnectToCamera and
 * didDisconnectFromCamera are called on the main thread; the others may come from any thread.
 */
public interface CameraManagerResponder {

    enum WifiCameraConnectionFailureReason { Network, Credentials, Timeout }

    void willConnectToCamera();

    void didConnectToCamera();

    void failedConnectToCamera(WifiCameraConnectionFailureReason reason);

    void didDisconnectFromCamera();

    void resetUIForDisconnection();

    void refreshUIForCameraUpdate();

    void receiveUserInfoFromCameraManager(String info);

    void wifiScanComplete(List<ScanResult> results);

    void cameraManagerMonitorWillDownload(String filepath);

    /**
     * fileData is null when the download failed.
     */
    void cameraManagerMonitorFinishedDownload(String filepath, byte[] fileData);
}
