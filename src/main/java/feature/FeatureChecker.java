/*
 * True only on API 31 or later while READ_PHONE_STATE is not granted. Below API 31 the answer is
 * always false.
 */
package feature;

import android.content.Context;
import android.os.Build;

import permission.PermissionUtils;

/**
 * The call-state feature of the lock service needs asking for: from Android 12 (S) LockService
 * tracks calls only with the phone state permission, so the Settings prompt row shows while it
 * is missing.
 */
public class FeatureChecker {

    public static boolean isFeatureEnabled(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.hasPhonePermission(context);
    }
}
