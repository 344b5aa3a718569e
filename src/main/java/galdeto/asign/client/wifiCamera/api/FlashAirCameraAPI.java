package galdeto.asign.client.wifiCamera.api;

import android.graphics.Bitmap;

import galdeto.asign.client.util.DirListing;
import galdeto.asign.client.wifiCamera.flashair.FlashAirRequest;

/**
 * A FlashAir card, through FlashAirRequest. The host name is the card's app name in access point
 * mode or its IP address in station mode; without one, FlashAirRequest uses "flashair".
 */
public class FlashAirCameraAPI extends ExternalCameraAPI {

    private String mHostName;

    @Override
    public void setHostName(String hostName) {
        mHostName = hostName;
    }

    @Override
    public String getHostName() {
        return mHostName;
    }

    @Override
    public String getServiceName() {
        return "FlashAir";
    }

    @Override
    public DirListing getListingForPath(String path) {
        return FlashAirRequest.listDir(mHostName, path);
    }

    @Override
    public DirListing getFullRecursiveListing() {
        return FlashAirRequest.listWholeSDCard(mHostName);
    }

    @Override
    public byte[] downloadFile(String filepath) {
        return FlashAirRequest.getPhotoByteArray(mHostName, filepath);
    }

    @Override
    public Bitmap downloadThumbnail(String filepath) {
        return FlashAirRequest.getThumbnail(mHostName, filepath);
    }

    @Override
    public boolean ping(String host) {
        return FlashAirRequest.ping(host);
    }

    /**
     * The card answers no credentials, so it is either there or unavailable.
     */
    @Override
    public ExternalCameraConnectionStatus checkConnection() {
        return FlashAirRequest.ping(mHostName) ? ExternalCameraConnectionStatus.Connected : ExternalCameraConnectionStatus.FailedUnavailable;
    }
}
