/*
 * Talks to the camera over HTTP. State and power requests go to the camera host with the password
 * as the t query parameter, while listings and downloads go to the media host under the DCIM root.
 * Listings are fetched with Jsoup and built from HTML anchors of class "link": names ending in a
 * slash become subdirectories, and recursiveList walks them to build the whole-card listing the
 * monitor uses. checkConnection reads the state response, sends a power-on request if the device
 * reports off, and maps HTTP 403 to a credentials failure. Downloads stream a file into a byte
 * array.
 */
package galdeto.asign.client.wifiCamera.api;

import android.graphics.Bitmap;
import android.os.SystemClock;

import galdeto.asign.client.util.DirListing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class GoProCameraAPI extends ExternalCameraAPI {
    private static final String TAG = "GoProAPI";
    /**
     * Sent as the t parameter of every state and power URL; setGoProPassword replaces it.
     */
    private String mPassword = "goprohero";
    // The camera's addresses; the system properties gopro.host and gopro.media.host override them
    private static final String GO_PRO_HOSTNAME = System.getProperty("gopro.host", "10.5.5.9");
    /**
     * By default the media host is the camera host on port 8080.
     */
    private static final String GO_PRO_MEDIA_HOST = System.getProperty("gopro.media.host", GO_PRO_HOSTNAME + ":8080");
    /**
     * In these formats %s takes the password, and %% becomes a single literal percent sign in the
     * resulting URL.
     */
    private static final String GO_PRO_TURN_OFF_FMT = "http://"+ GO_PRO_HOSTNAME +"/bacpac/PW?t=%s&p=%%00";
    private static final String GO_PRO_TURN_ON_FMT = "http://"+ GO_PRO_HOSTNAME +"/bacpac/PW?t=%s&p=%%01";
    private static final String GO_PRO_GET_STATE_FMT = "http://"+ GO_PRO_HOSTNAME +"/bacpac/se?t=%s";
    private static final String GO_PRO_GET_PICTURES_ROOT = "http://"+ GO_PRO_MEDIA_HOST +"/videos/DCIM/";
    /**
     * Recursion continues while the level is at most this value, so directories are listed down to
     * level 25 below the root; deeper directories still appear in dirs but are not expanded.
     */
    private static final int maxRecurseDepth = 24;

    public void setGoProPassword(String password) {
        mPassword = password;
    }

    private static final int TIMEOUT_MILLIS = 20000;
    private static final int PING_TIMEOUT_MILLIS = 6000;
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Converts each byte to two uppercase hex digits, high nibble first; for example 0x1F gives
     * "1F". It is used here only to log the state response.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking turns the signed byte into 0 to 255, so -1 becomes 255 and prints "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Returns true only when the state response has at least 16 bytes and the byte at index 15
     * equals 1; a short body or an IOException gives false.
     */
    public boolean deviceIsOn() {
        boolean isOn = false;
        String getStateURL = String.format(GO_PRO_GET_STATE_FMT, mPassword);
        try {
            Connection.Response con =
                    Jsoup.connect(getStateURL)
                            .ignoreContentType(true)
                            .timeout(PING_TIMEOUT_MILLIS).execute();

            if (con != null) {
                byte[] b = con.bodyAsBytes();

                Timber.e("device is on PING: "+bytesToHex(b));

                isOn = b.length > 15 && b[15] == 1;
            } else {
                Timber.e("device is on response null!");
            }

            Timber.e("100");
        } catch (IOException e) {
            // the password is masked so it never reaches the log
            Timber.e("ERROR deviceIsOn: "+String.format(GO_PRO_GET_STATE_FMT, "***")+" -- "
                    +e.getClass().getSimpleName()+": "+e.getMessage());
        }

        return isOn;
    }

    /**
     * Returns null on any IOException; otherwise every entry is prefixed with dirPath.
     */
    private DirListing listDir(String dirPath) {
        DirListing pile = new DirListing();
        // if dir ends with a slash delete it for
        // consistency
        if (dirPath.endsWith("/")) {
            // For example, "100ABC/" becomes "100ABC". The root "" is left as it is, so its
            // entries start with a slash, such as "/100ABC/".
            dirPath = dirPath.substring(0, dirPath.lastIndexOf("/"));
        }

        try {
            Connection.Response con = Jsoup.connect(GO_PRO_GET_PICTURES_ROOT+dirPath).timeout(TIMEOUT_MILLIS).execute();

            if (con != null) {
                Document doc = con.parse();

                // Only anchors with both href and class are selected, and the loop then keeps
                // those whose class is exactly "link".
                Elements ele = doc.select("a[href][class]");

                // Iterate through the whole folder:
                for (Element el : ele) {
                    // Select all links...
                    if (el.attr("class").compareTo("link") == 0) {
                        String href = el.attr("href");
                        // Directory entries keep their trailing slash, which listDir strips when
                        // the entry is listed in turn.
                        if (href.endsWith("/")) {
                            pile.dirs.add(dirPath+"/"+href);
                        } else {
                            pile.files.add(dirPath+"/"+href);
                        }
                    }
                }

                // Hands jpg and jpeg as the allowed file extensions to DirListing's filter.
                pile.limitToFoldersAndFileTypes(new String[] {"jpg", "jpeg"});

            }
        } catch (IOException e) {
            pile = null;
            Timber.e("ERROR listDir: " + dirPath + " -- "+e.toString());
        }
        return pile;
    }

    public DirListing listWholeSDCard() {
        return recursiveList("", 0);
    }

    /**
     * Depth-first walk: each subdirectory's listing is merged into its parent's listing.
     */
    private DirListing recursiveList(String dirPath, int recurseLevel) {
        DirListing pile = listDir(dirPath);
        if (pile == null)
            return null;

        boolean errorWhileRecursing = false;

        // First we put a nice recursive loop here,
        // to enable listing for the whole SD Card:
        if (recurseLevel <= maxRecurseDepth) {
            // Now we go through all subdirectories...
            ArrayList<String> tmpDirList = new ArrayList<>(pile.dirs);

            // Iterates over a copy of the directory list that was taken before any child listing
            // is merged into pile.
            for (String dirName : tmpDirList) {
                // ...and run listDir() again, but this time
                // we list only this subdir, not the whole storage:
                DirListing moarPiles = recursiveList(dirName,
                        recurseLevel + 1);
                pile.addDirListing(moarPiles);

                if (moarPiles == null) {
                    errorWhileRecursing = true;
                }
            }
        }

        // If any subdirectory fails, the whole result is null, so the monitor check gives up for
        // that round instead of comparing against a partial listing.
        if (errorWhileRecursing) {
            pile = null;
        }

        return pile;
    }

    /**
     * Reads the response in 1024-byte chunks into memory. It returns null on a malformed URL or an
     * IOException, and the input stream is closed in finally.
     */
    private static byte[] getBitmapByteArray(String urlStr) {
        URL url = null;
        URLConnection urlCon = null;
        byte[] bmpArr = null;
        try {
            url = new URL(urlStr);
            urlCon = url.openConnection();
            urlCon.connect();
            InputStream in = urlCon.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                bmpArr = out.toByteArray();
                out.close();
            } finally {
                in.close();
            }
        } catch (MalformedURLException e) {
            Timber.e("ERROR getBitmapByteArray: "+e.toString());
        } catch (IOException e) {
            Timber.e("ERROR getBitmapByteArray: "+e.toString());
        }
        return bmpArr;
    }

    @Override
    public void setHostName(String aHostName) {
        // The host is fixed, so getHostName always returns GO_PRO_HOSTNAME.
        Timber.e("Can't set hostname on GoPro, ignoring..");
    }

    @Override
    public DirListing getListingForPath(String filepath) {
        return listDir(filepath);
    }

    @Override
    public DirListing getFullRecursiveListing() {
        return listWholeSDCard();
    }

    @Override
    public byte[] downloadFile(String filepath) {
        // filepath is a path from a listing, appended directly to the DCIM root URL.
        return getBitmapByteArray(GO_PRO_GET_PICTURES_ROOT+filepath);
    }

    public Bitmap goproDefaultIcon = null;
    @Override
    public Bitmap downloadThumbnail(String filepath) {
        // Returns whatever icon has been assigned to goproDefaultIcon, which is null by default.
        return goproDefaultIcon;
    }

    @Override
    public boolean ping(final String urlStr) {
        // urlStr is ignored; the state request decides the result.
        return deviceIsOn();
    }

    @Override
    public ExternalCameraConnectionStatus checkConnection() {
        // Stays FailedUnavailable for a body shorter than 16 bytes and for any IOException other
        // than HTTP 403.
        ExternalCameraConnectionStatus aStatus = ExternalCameraConnectionStatus.FailedUnavailable;

        String getStateURL = String.format(GO_PRO_GET_STATE_FMT, mPassword);
        // same URL with the password masked, used for logging only
        String logURL = String.format(GO_PRO_GET_STATE_FMT, "***");
        try {
            Connection.Response con =
                    Jsoup.connect(getStateURL)
                            .ignoreContentType(true)
                            .timeout(PING_TIMEOUT_MILLIS).execute();

            if (con != null) {
                byte[] b = con.bodyAsBytes();
                if (b.length <= 15) {
                    return aStatus;
                }
                boolean isOn = b[15] == 1;
                if (isOn) {
                    aStatus = ExternalCameraConnectionStatus.Connected;
                } else {
                    Timber.e("device found but not on - switching on!");
                    // connection not allowed to send a body
                    String postStateURL = String.format(GO_PRO_TURN_ON_FMT, mPassword);
                    // logURL is switched so that an error log names the request that actually
                    // failed, with the password masked.
                    logURL = String.format(GO_PRO_TURN_ON_FMT, "***");
                    Connection.Response conn =
                                Jsoup.connect(postStateURL)
                                        .ignoreContentType(true)
                                        .timeout(PING_TIMEOUT_MILLIS).execute();

                    Timber.e("switch on complete - got response " + conn.statusMessage());

                    // After a 200 response the method waits 2 seconds before reporting Connected;
                    // any other status leaves FailedUnavailable.
                    if (conn.statusCode() == 200) {
                        SystemClock.sleep(2000);
                        aStatus = ExternalCameraConnectionStatus.Connected;
                    }
                }
            }
        } catch (IOException e) {
            Timber.e("ERROR deviceIsOn: "+logURL+" -- "+e.getClass().getSimpleName()+": "+e.getMessage());
            // A 403 from either the state request or the power-on request is reported as
            // FailedCredentials.
            if (e instanceof HttpStatusException &&
                    ((HttpStatusException) e).getStatusCode() == 403) {
                aStatus = ExternalCameraConnectionStatus.FailedCredentials;
            }
        }

        return aStatus;
    }

    @Override
    public String getHostName() {
        return GO_PRO_HOSTNAME;
    }
    @Override
    public String getServiceName() { return "GoPro"; }
}
