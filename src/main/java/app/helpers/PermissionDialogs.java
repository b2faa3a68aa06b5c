/*
 * Permission helpers shared by subclasses, plus a dialog builder. The dialog starts from the
 * popup-menu style and cannot be closed by touching outside. Its positive button either requests
 * the permission in-app or opens this app's system details page, depending on isFirstTime. Results
 * return to the activity under the two request codes the caller passes in.
 */
package app.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import dialog.DialogBuilder;
import permission.PermissionUtils;

import tool.keypad.locker.lockscreen.R;

/**
 * @Description 权限工具类
 */
public abstract class PermissionDialogs {

    // --- 公共工具方法 ---

    public static boolean isPermissionGranted(Activity context, String permission) {
        // Returns the platform's rationale flag for the permission. It is true when an earlier
        // request was denied and the system will still prompt again; it does not directly report
        // whether the permission is held.
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    public static boolean hasRuntimePermission(Activity context, String permission) {
        return PermissionUtils.hasPermission(context, permission);
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Below API 23 permissions are granted at install, so nothing is requested and no result
        // callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static DialogBuilder.DialogConfig buildPermissionDialog(
            final Activity activity,
            final String permission,
            final int requestCodeForPermission,
            final int requestCodeForSettings,
            int rationaleStringId,
            int deniedStringId,
            final boolean isFirstTime) {

        // The style sets cancelable on; it is switched off here, so only the buttons or the key
        // listener below close the dialog.
        DialogBuilder.DialogConfig builder = PopupMenuStyle.buildPopupMenu(activity);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.title = activity.getString(R.string.permission_request);

        // isFirstTime selects both the message and the positive label: rationale with OK, or the
        // denied text with the open-settings label.
        int messageRes = isFirstTime ? rationaleStringId : deniedStringId;
        builder.message = activity.getString(messageRes);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(isFirstTime ? R.string.ok : R.string.to_open_it);

        builder.onNegativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        builder.onPositiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isFirstTime) {
                    requestPermission(activity, permission, requestCodeForPermission);
                } else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // The outcome arrives in the activity's onActivityResult under
                    // requestCodeForSettings.
                    activity.startActivityForResult(intent, requestCodeForSettings);
                }
            }
        };

        builder.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // With cancelable off, Back would otherwise leave the dialog open. It is dismissed
                // on key release, and returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                }
                return false;
            }
        };

        return builder;
    }
}
