/*
 * Storage-write permission flows built on the shared dialog helpers. Request codes are picked by
 * source: source 2 uses 1002 for the in-app request and 1003 for the settings return, and any
 * other source uses 1000 and 1001. Both the check and the request target WRITE_EXTERNAL_STORAGE.
 */
package app.helpers;

import android.Manifest;
import android.app.Activity;

import dialog.DialogBuilder;

import tool.keypad.locker.lockscreen.R;

/**
 * @Description 存储权限
 */
public class StoragePermissionHelper extends PermissionDialogs {

    private static final int REQUEST_CODE_STORAGE = 1000;
    private static final int REQUEST_CODE_STORAGE_SETTINGS = 1001;

    private static final int REQUEST_CODE_ACTIVITY_STORAGE = 1002;
    private static final int REQUEST_CODE_SETTINGS_STORAGE = 1003;

    /**
     * The rationale check is passed as isFirstTime: true gives the in-app request, false the
     * settings route.
     */
    public static DialogBuilder.DialogConfig buildStorageDialog(Activity activity, int source) {
        return buildStoragePermissionDialog(activity,
                isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                source);
    }

    public static boolean hasStoragePermission(Activity activity) {
        return hasRuntimePermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestStoragePermission(Activity activity, int source){
        int code = REQUEST_CODE_STORAGE;
        // Any source other than 2, including 0 or negative values, keeps code 1000.
        if(source == 2) {
            code = REQUEST_CODE_ACTIVITY_STORAGE;
        }
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, code);
    }

    public static DialogBuilder.DialogConfig buildStoragePermissionDialog(final Activity activity,
                                                                       final boolean isFirstTime,
                                                                       int source) {
        int requestCode = REQUEST_CODE_STORAGE;
        int settingsCode = REQUEST_CODE_STORAGE_SETTINGS;
        if(source == 2){
            requestCode = REQUEST_CODE_ACTIVITY_STORAGE;
            settingsCode = REQUEST_CODE_SETTINGS_STORAGE;
        }
        // The same message resource is passed as both the rationale and the denied text, so
        // between the two modes only the positive label and its action differ.
        return buildPermissionDialog(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                requestCode,
                settingsCode,
                R.string.permissions_storage_msg,
                R.string.permissions_storage_msg,
                isFirstTime);
    }
}
