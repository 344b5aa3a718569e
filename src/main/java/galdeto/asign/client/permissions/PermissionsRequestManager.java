package galdeto.asign.client.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions the app asks for. The result arrives in the activity's
 * onRequestPermissionsResult with the request code given here.
 */
public class PermissionsRequestManager {

    private final Activity activity;

    public PermissionsRequestManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reading photos and videos of the device: the media permissions from Android 13 on, external
     * storage before.
     */
    public static String[] getGalleryPermissionsArray() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getCameraPermissionsArray() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static boolean checkGalleryPermissions(Context context) {
        return allGranted(context, getGalleryPermissionsArray());
    }

    public static boolean checkCameraPermissions(Context context) {
        return allGranted(context, getCameraPermissionsArray());
    }

    /**
     * Request code 0.
     */
    public void requestForPermission(String[] permissions) {
        requestForPermission(permissions, 0);
    }

    /**
     * Asks for all of them, granted or not, so the activity always gets its result callback.
     */
    public void requestForPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
