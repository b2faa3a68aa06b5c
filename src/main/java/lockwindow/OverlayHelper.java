/*
 * Checks and requests the draw-over-other-apps permission. The request opens the system settings
 * page, and the answer arrives only through onActivityResult with the given code, where
 * canDrawOverlays must be checked again.
 */
package lockwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission to draw the lock window over other apps.
 */
public class OverlayHelper {

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // The package URI opens the settings page for this app directly rather than the full list
        // of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
