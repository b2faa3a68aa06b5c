/*
 * Thin wrappers over ContextCompat and ActivityCompat for checking and requesting permissions,
 * with helpers for the phone-state permission.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; any other result gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhonePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * The result comes back to the activity's onPermissionsGranted/Denied with request code 10000.
     */
    public static void requestPhonePermission(Activity activity) {
        // Returns at once; the system dialog answers later through onRequestPermissionsResult,
        // which BaseActivity splits into its granted and denied hooks.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 10000);
    }
}
