/*
 * Static helpers on a Context or Activity: starting and stopping the lock service through the
 * application context held by AppContextHolder, and reading package labels, icons and launch
 * intents from PackageManager. Others resolve a picked image Uri, open system settings screens,
 * share the app and wake the screen. The settings helpers catch any exception and log it through
 * LogUtils, so a device without that screen leaves the caller unaffected.
 */
package app.helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.android.common.service.LockService;

import java.io.InputStream;

import app.util.AppContextHolder;
import app.util.IoUtil;
import app.util.LogUtils;
import lockscreen.LockScreenSettings;

/**
 * 应用相关工具: 锁屏服务, 包信息, 系统设置页面, 分享
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    public static void startLockService() {
        LockService.launchService(AppContextHolder.getInstance().getContext());
    }

    public static void stopLockService() {
        // getContext is null until AppContextHolder.init has run, and this call would then throw.
        Context context = AppContextHolder.getInstance().getContext();
        context.stopService(new Intent(context, LockService.class));
    }

    /**
     * Opens the app's launcher activity.
     */
    public static PendingIntent createLauncherPendingIntent(Context context) {
        // getLaunchIntentForPackage returns null when the package has no launcher activity; that
        // null is passed on to PendingIntentFactory as is.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return PendingIntentFactory.createActivityPendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The package name is returned when the app is not found.
     */
    public static String getAppLabel(Context context, String packageName) {
        // Any failure, chiefly an uninstalled package, falls back to the raw package name, so
        // callers always have text to show.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (Exception e) {
            return packageName;
        }
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        // Falls back to this app's own icon when the package cannot be found, so callers get a
        // drawable rather than an exception.
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return context.getApplicationInfo().loadIcon(context.getPackageManager());
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Installed means getPackageInfo returned; the info itself is discarded, and any
        // exception, not only a missing package, counts as not installed.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        // Null when the package is not installed or has no launchable activity; then nothing
        // happens. NEW_TASK lets a non-activity context, such as the application, start it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Whether this app is an enabled notification listener.
     */
    public static boolean isPackageListed(Context context) {
        // Package names are compared exactly against the set of packages the user has enabled as
        // notification listeners.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * The file path of a picked image; a content Uri without a file path gives the Uri itself when
     * it can be read, and null when it cannot.
     */
    public static String getFilePathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so no provider query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column; a null value or an exception both fall
            // through to the readability check below.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            // Runs on every path, including the early return of a found path, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Opening a stream only proves the Uri is readable; the stream is closed at once and the
        // Uri string is returned instead of a path, so callers get a file path, a content Uri
        // string or null.
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            return in == null ? null : uri.toString();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.close(in);
        }
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers can pass a possibly missing reference
        // without a separate check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void openAppSettings(Activity activity) {
        try {
            // The package: Uri points the details screen at this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    public static void openNotificationSettings(Context context, String packageName) {
        try {
            // EXTRA_APP_PACKAGE chooses whose notification settings open; NEW_TASK lets a
            // non-activity context start it.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // A null chooser title leaves the system's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Turns the screen on for a moment, when the setting to wake it for notifications is on.
     */
    @SuppressWarnings("deprecation")
    public static void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Wakes only when the screen is off and the lock-screen setting allows it; isInteractive
        // is false while the screen is off.
        if (pm != null && !pm.isInteractive() && LockScreenSettings.getInstance().isLockScreenWakeForNotification()) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "lockscreen:wake");
            // The timed acquire releases itself after 3000 ms, so no release call is needed.
            wakeLock.acquire(3000);
        }
    }

    /**
     * A skin that needs a newer app version. The update server is a stand-in that never offers a
     * newer version, so there is nothing to show.
     */
    public static void showUpdateDialog(Activity activity) {
    }

    // The bundled policy pages; the privacy screens read the assets first.
    public static String getPrivacyPolicyUrl() {
        return "file:///android_asset/AppPrivacy.html";
    }

    public static String getPrivacyPolicyUrlCn() {
        return "file:///android_asset/AppPrivacy_cn.html";
    }
}
