/*
 * Sends HTTP GET requests to a FlashAir card's web server and turns the replies into strings, byte
 * arrays, bitmaps or directory listings. Every URL is hostName(appName) plus one of the command
 * paths below, so a null appName targets the host "flashair". getString is the text path used by
 * hasNewPhotos, listDir and ping. getBitmapByteArray is the binary path, used directly for photos
 * and through getBitmap for thumbnails. listWholeSDCard walks the card from the DCIM root by
 * calling listDir repeatedly through recursiveList. Failures are logged and returned as null or
 * false rather than thrown.
 */
package galdeto.asign.client.wifiCamera.flashair;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import galdeto.asign.client.util.DirListing;
import galdeto.asign.client.util.StreamCloser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import timber.log.Timber;

public class FlashAirRequest {

    private final static String TAG = FlashAirRequest.class.getSimpleName();
    private final static String kFlashAirGetPhotoCommand = "/";
    private final static String kFlashAirGetThumbnailCommandCGI = "/thumbnail.cgi?";
    private final static String kFlashAirGetFileListCommandCGI = "/command.cgi?op=100";
    private final static String kFlashAirGetNetPwordCGI = "/command.cgi?op=105";
    private final static String kFlashAirGetSSIDCGI = "/command.cgi?op=104";
    private final static String kFlashAirGetLANModeCGI = "/command.cgi?op=110";
    private final static String kFlashAirGetCIDCGI = "/command.cgi?op=120";
    private final static String kFlashAirUpdateCommandCGI = "/command.cgi?op=102";
    public final static String kFlashAirRootDir = "DCIM";
    /**
     * recursiveList descends only while its depth is at most this value. With the root at depth 0,
     * folders at depth 25 are still listed, but their subfolders are not.
     */
    private final static int maxRecurseDepth = 24;

    /**
     * Query the flashAir card to see if there are any new files available that it has not yet
     * synced to android
     *
     * @param appName - either a hard IP like 192.168.0.1 or "flashair"
     */
    public static boolean hasNewPhotos(String appName) {
        // Only a reply of exactly "1" counts as new. "0", any other text and a failed request all
        // give false, because the default label shares the "0" branch.
        boolean isNew = false;

        String newResponse = getString(appName, kFlashAirUpdateCommandCGI, -1);
        if (newResponse != null) {
            switch (newResponse) {
                default:
                case "0":
                    isNew = false;
                    break;
                case "1":
                    isNew = true;
                    break;
            }
        }

        return isNew;
    }

    /**
     * Query flashAir for a bitmap thumbnail
     */
    public static Bitmap getThumbnail(String appName, String photoPath) {
        // photoPath is appended after the "?" unchanged, with no URL encoding.
        String command = kFlashAirGetThumbnailCommandCGI + photoPath;
        return getBitmap(appName, command);
    }

    /**
     * Query flashAir for a bitmap byte array
     */
    public static byte[] getPhotoByteArray(String appName, String photoPath) {
        String command = kFlashAirGetPhotoCommand + photoPath;
        return getBitmapByteArray(appName, command);
    }

    /**
     * List folders and image files in a flashAir folder
     */
    public static DirListing listDir(String appName, String folderPath) {

        // Only one trailing slash is removed, so "DCIM/100/" becomes "DCIM/100" and the paths
        // built below do not get a double slash.
        if (folderPath.endsWith("/")) {
            int lastSlashIdx = folderPath.lastIndexOf("/");
            folderPath = folderPath.substring(0, lastSlashIdx);
        }

        DirListing ls = new DirListing();

        String command = kFlashAirGetFileListCommandCGI + "&DIR=" + folderPath;
        String query = getString(appName, command, -1);

        if (query != null) {
            /*
                Response does NOT include the directory path, only the filenames so we must add
             */
            String ls_parts[] = query.split("([,\n])");

            // Index 2 and then every sixth token is taken as a name, e.g. tokens 2, 8 and 14 for
            // three entries. All other tokens are ignored.
            for (int i = 2; i < ls_parts.length; i += 6) {
                String fileName = ls_parts[i];
                // A name containing a dot is treated as a file, and any other name as a folder.
                // Folder paths get a trailing "/", which listDir strips again when recursiveList
                // passes them back.
                if (fileName.contains(".")) {
                    ls.files.add(folderPath + "/" + fileName);
                } else {
                    ls.dirs.add(folderPath + "/" + fileName + "/");
                }
            }

            ls.limitToFoldersAndFileTypes(new String[]{"jpg", "jpeg"});
        } else {
            // A failed request yields null, which callers read as an error rather than as an empty
            // folder.
            ls = null;
        }

        return ls;
    }

    /**
     * Recursive walk through FlashAir SD Card looking for any files
     */
    public static DirListing listWholeSDCard(String appName) {

        return recursiveList(appName, kFlashAirRootDir, 0);
    }

    /**
     * Lists folderPath, then recurses into each subfolder found and merges the results with
     * addDirListing. If this folder or any folder below it fails to list, the whole result becomes
     * null, so listWholeSDCard returns either a complete walk or nothing.
     */
    private static DirListing recursiveList(String appName, String folderPath, int recurseCount) {

        boolean hadError = false;

        DirListing folderLs = listDir(appName, folderPath);

        if (folderLs != null) {
            if (recurseCount <= maxRecurseDepth) {
                // iterate through sub-dirs
                ArrayList<String> iterationFolders = new ArrayList<String>(folderLs.dirs);
                // The loop runs over a copy of dirs, so it is not disturbed if addDirListing
                // changes folderLs.dirs.
                for (String s : iterationFolders) {
                    DirListing nextLevel = recursiveList(appName, s, recurseCount + 1);
                    folderLs.addDirListing(nextLevel);

                    if (nextLevel == null) {
                        hadError = true;
                    }
                }
            }
        } else {
            hadError = true;
        }

        if (hadError) {
            folderLs = null;
        }

        return folderLs;
    }

    public static boolean ping(String appName) {
        // A 10-second connect and read timeout keeps a scan from stalling on addresses that do not
        // answer.
        String query = getString(appName, kFlashAirGetCIDCGI, 10000);

        boolean isFlashAir = false;
        if (query != null) {
            // The card counts as found only when the reply is exactly 32 characters long. Any
            // other length, or a failed request, gives false.
            if (query.length() == 32) {
                isFlashAir = true;
            }
        }
        return isFlashAir;
    }

    /**
     * A timeoutMS of -1 leaves the connection's default timeouts in place. Lines are joined with
     * "\n" with no trailing newline, so an empty body gives "". Any IOException, including a
     * malformed URL, gives null after logging.
     */
    public static String getString(String appName, String command, int timeoutMS) {
        String returnContents = null;

        BufferedReader reader = null;

        try {
            URL url = new URL("http://" + hostName(appName) + command);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            if (timeoutMS != -1) {
                connection.setConnectTimeout(timeoutMS);
                connection.setReadTimeout(timeoutMS);
            }

            connection.connect();

            // download the file
            InputStream input = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line = "";
            StringBuffer html = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                if (html.length() > 0) {
                    html.append("\n");
                }
                html.append(line);
            }
            returnContents = html.toString();
        } catch (IOException e) {
            Timber.e("ERROR getString: " + command + " -- " + e.toString());
        } finally {
            StreamCloser.close(reader);
        }

        return returnContents;
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks and returns it. If connecting or
     * reading fails, it logs the error and returns null.
     */
    private static byte[] getBitmapByteArray(String appName, String command) {

        byte[] byteArray = null;
        InputStream is = null;
        try {
            URL url = new URL("http://" + hostName(appName) + command);
            URLConnection uCon = url.openConnection();
            uCon.connect();
            is = uCon.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] byteChunk = new byte[1024];
            int numBytesRead;

            while ((numBytesRead = is.read(byteChunk)) != -1) {
                baos.write(byteChunk, 0, numBytesRead);
            }

            byteArray = baos.toByteArray();
            baos.close();
        } catch (MalformedURLException e) {
            Timber.e("ERROR getBitmapByteArray: " + e.toString());
        } catch (IOException e) {
            Timber.e("ERROR getBitmapByteArray: " + e.toString());
        } finally {
            StreamCloser.close(is);
        }

        return byteArray;
    }

    private static Bitmap getBitmap(String appName, String command) {
        Bitmap bmp = null;

        byte[] byteArray = getBitmapByteArray(appName, command);
        if (byteArray != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            // decodeByteArray returns null when the bytes are not a decodable image, so a null
            // bitmap can come from either the download or the decode.
            bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        }

        return bmp;
    }

    /**
     * Host to contact; falls back to 'flashair' when none is given
     */
    private static String hostName(String appName) {
        String hostName;
        if (appName == null) {
            hostName = "flashair";
        } else {
            hostName = appName;
        }
        return hostName;
    }
}
