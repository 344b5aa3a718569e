/*
 * Manages a Wi-Fi-attached camera through a subclass-supplied lifecycle: it owns an
 * AsignWifiManager that reports connection events back to this object, and passes all listing and
 * download work to an ExternalCameraAPI. Directory listings run on an AsyncTask that first
 * refreshes the full recursive listing, so the file-name snapshots are seeded, and then hands the
 * requested directory's listing to a listener on the UI thread. A monitor check compares a fresh
 * full listing with the previous snapshot, downloads each name not seen before, and reports it
 * through the CameraManagerResponder. The fresh listing then becomes the new baseline.
 */
package galdeto.asign.client.wifiCamera;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import galdeto.asign.client.dialog.GlobalToaster;
import galdeto.asign.client.util.DirListing;
import galdeto.asign.client.wifi.AsignWifiManager;
import galdeto.asign.client.wifiCamera.api.ExternalCameraAPI;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class ExternalCameraModeManager implements
        AsignWifiManager.Listener {
    private static final String TAG = "ExtCameraModeMgr";

    protected boolean hasMessedWithWifiConnection = false;
    protected AsignWifiManager wifiBoss;
    protected Activity mActivity;
    protected CameraManagerResponder mResponder;
    protected ExternalCameraAPI mAPI;
    protected int monitorCheckInterval = 2000;
    /**
     * Snapshots of the previous and latest full listings; both are null until a listing succeeds,
     * and the first listing is taken as its own baseline, so files already on the camera at that
     * point are never downloaded.
     */
    protected ArrayList<String> oldFileNames, newFileNames;
    /**
     * True only while doSingleMonitorCheckSynchronous is running; isMonitoring reports it.
     */
    protected boolean isMonitoringNow = false;

    public AsignWifiManager getWifiManager() { return wifiBoss; }

    public ExternalCameraModeManager(CameraManagerResponder aResponder, Activity aActivity,
                                     ExternalCameraAPI aAPI) {
        super();
        mActivity = aActivity;
        mResponder = aResponder;
        mAPI = aAPI;
        // Passing this as the listener routes the Wi-Fi callbacks below to this object.
        wifiBoss = new AsignWifiManager(mActivity, this);
    }

    protected void registerForWifiEvents() {
        wifiBoss.registerForWifiEvents();
    }
    protected void unregisterFromWifiEvents() {
        wifiBoss.unregisterFromWifiEvents();
    }

    public ExternalCameraAPI getAPI() {
        return mAPI;
    }
    public void setHostName(String hostName) {
        mAPI.setHostName(hostName);
    }
    public String getHostName() {
        return mAPI.getHostName();
    }

    public abstract void open();
    public abstract void destroy();
    public abstract void close();

    public void requestListingForDirectory(final String directory,
                                           final DirectoryListingListener listener) {
        // Runs the network calls off the main thread; onPostExecute delivers the result back on
        // the UI thread.
        new AsyncTask<Void, Void, DirListing>() {

            @Override
            protected DirListing doInBackground(Void... params) {

                // A null full listing leaves both snapshots unchanged, but the requested directory
                // is still listed.
                DirListing whole = mAPI.getFullRecursiveListing();
                if (whole != null) {
                    newFileNames = new ArrayList<>(whole.files);
                    if (oldFileNames == null)
                        oldFileNames = newFileNames;
                }

                return getListingForDirectory(directory);
            }

            @Override
            protected void onPostExecute(DirListing dirListing) {
                super.onPostExecute(dirListing);
                // The listener can receive null, because a failed listing returns null.
                listener.receivedListing(dirListing);
            }

        }.execute();
    }

    public DirListing getListingForDirectory(final String directory) {
        return mAPI.getListingForPath(directory);
    }

    public abstract void connectToCameraAsync();

    @Override
    public void connectionBegan(String SSID) {
    }
    @Override
    public void connectionComplete(String SSID) {
    }
    @Override
    public void connectionFailed(AsignWifiManager.Failure failure, String SSID) {
    }

    @Override
    public void scanComplete(List<ScanResult> scanList) {
    }

    @Override
    public void disconnectionBegan(String SSID) {
        Timber.w("// disconnectionBegan " + SSID);
    }

    @Override
    public void disconnectionComplete( String previousSSID) {
    }

    public abstract void startMonitoring(boolean shouldRepeat);

    public abstract void stopMonitoring();

    public boolean isMonitoring() {
        return isMonitoringNow;
    }

    // must be called on background thread
    protected void doSingleMonitorCheckSynchronous() {
        // Meant for a background thread, because every ExternalCameraAPI call here blocks on the
        // network.
        isMonitoringNow = true;

        DirListing whole = mAPI.getFullRecursiveListing();
        // On failure the old snapshot is kept, so the next check compares against the same
        // baseline.
        if (whole == null) {
            Timber.e("doSingleMonitorCheckSynchronous() lost connection or failed somehow - bailing");
            isMonitoringNow = false;
            return;
        }
        newFileNames = new ArrayList<String>(whole.files);
        if (oldFileNames == null)
            oldFileNames = newFileNames;

        int newFilesFound = 0;
        // Example: old [a, b] and new [a, b, c] leads to downloading c only. Old [a, b] and new
        // [a] passes this test, so nothing is downloaded and the baseline becomes [a].
        if (oldFileNames.containsAll(newFileNames)) {
            Timber.d("No new files found");
        } else {
            Timber.d("New files found");
            // An interim step, now we download all files which are present in
            // the new file
            // listing, but not in the old one:
            if (newFileNames != null && oldFileNames != null) {
                for (String filename : newFileNames) {
                    if (!oldFileNames.contains(filename)) {
                        Timber.d("Fetching file: " + filename);

                        GlobalToaster.makeToast("Copying photo from " + mAPI.getServiceName() + "...", null, Gravity.CENTER, Toast.LENGTH_SHORT);

                        newFilesFound++;

                        // Each new file is reported as starting, then downloaded synchronously,
                        // then reported with its bytes, which are null when the download fails.
                        mResponder.cameraManagerMonitorWillDownload(filename);

                        byte[] bytes = mAPI.downloadFile(filename);

                        mResponder.cameraManagerMonitorFinishedDownload(filename, bytes);
                    }
                }
                // The UI is refreshed once per check, and only when at least one file was fetched.
                if (newFilesFound > 0) {
                    mResponder.refreshUIForCameraUpdate();
                }
            } else {
                Timber.e("ERROR: filename lists not prepared yet (newFileNames = " + newFileNames + ", oldFileNames = " + oldFileNames + ")");
            }
        }
        // The baseline is replaced even when nothing is new, so files removed from the camera drop
        // out of it.
        oldFileNames = newFileNames;

        isMonitoringNow = false;
    }

    public abstract boolean userMayDownloadFiles();

    /**
     * Blocks the calling thread for the whole transfer.
     */
    public byte[] downloadFile(String filepath) {
        return mAPI.downloadFile(filepath);
    }

    public interface DirectoryListingListener {

        void receivedListing(DirListing dirListing);

    }


}
