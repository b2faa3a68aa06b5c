/*
 * Both callbacks are empty and the stored activity is never read, so forwarding results here has
 * no effect.
 */
package permission;

import android.app.Activity;

import java.util.List;

/**
 * Receives the permission results of its activity. The main screen requests no permission of
 * its own, so there is nothing to act on.
 */
public class PermissionHelper {

    private final Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
