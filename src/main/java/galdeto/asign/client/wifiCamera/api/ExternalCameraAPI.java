package galdeto.asign.client.wifiCamera.api;

import android.graphics.Bitmap;

import galdeto.asign.client.util.DirListing;

/**
 * Access to the files of a camera over the network. The listing, download, ping and connection
 * calls block, so they run off the main thread. A listing is null when the request failed, which
 * is not the same as an empty folder.
 */
public abstract class ExternalCameraAPI {

    public enum ExternalCameraConnectionStatus { Connected, FailedUnavailable, FailedCredentials, FailedTimeout }

    public abstract void setHostName(String hostName);

    public abstract String getHostName();

    /**
     * Name of the camera service as shown to the user.
     */
    public abstract String getServiceName();

    public abstract DirListing getListingForPath(String path);

    public abstract DirListing getFullRecursiveListing();

    /**
     * Null when the download failed.
     */
    public abstract byte[] downloadFile(String filepath);

    public abstract Bitmap downloadThumbnail(String filepath);

    public abstract boolean ping(String host);

    public abstract ExternalCameraConnectionStatus checkConnection();
}
