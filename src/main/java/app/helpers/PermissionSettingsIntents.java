/*
 * Builds an intent for the device maker's auto-start or permission screen, chosen by the
 * lower-cased Build.MANUFACTURER. openAppPermissionSettings launches it, and any exception falls
 * back to AppUtils.openAppSettings. Nine named makers get a vendor component, one gets only a
 * custom action, and all others get the standard app-details page for this package. Every intent
 * carries FLAG_ACTIVITY_NEW_TASK because the flag is added before the switch. isAutoStartSupported
 * is separate and returns false only for three makers on Android 8.0 and later.
 */
package app.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.util.LogUtils;

/**
 * @Description 导航
 */
public class PermissionSettingsIntents {

    /**
     * Chooses the component by API level. 28 and up, and 23–25, share one screen; 26–27 use
     * another; 21–22 use a third. Below 21 the component is set to null and no action is set, so
     * the intent resolves to nothing and starting it throws into the caller's fallback.
     */
    private static Intent applyHuaweiSettings(Intent intent) {
        ComponentName comp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            comp = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            comp = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        } else {
            comp = null;
        }
        intent.setComponent(comp);
        return intent;
    }

    private static Intent applyCoolpadSettings(Intent intent) {
        intent.setComponent(new ComponentName("com.freeme.manager",
                "com.freeme.manager.atlas.AtlasSettingsActivity"));
        return intent;
    }

    private static Intent applyMeizuSettings(Intent intent) {
        intent.setComponent(new ComponentName("com.meizu.safe",
                "com.meizu.safe.permission.SmartBGActivity"));
        return intent;
    }

    private static Intent applyLenovoSettings(Intent intent) {
        intent.setComponent(new ComponentName("com.zui.safecenter",
                "com.lenovo.xuipermissionmanager.XuiPermissionManager"));
        return intent;
    }

    /**
     * unflattenFromString expands the dot after the slash with the package name, giving a full
     * class name.
     */
    private static Intent applySamsungSettings(Intent intent) {
        intent.setComponent(ComponentName.unflattenFromString(
                "com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
        return intent;
    }

    private static Intent applyXiaomiSettings(Intent intent) {
        intent.setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        return intent;
    }

    private static Intent applyOnePlusSettings(Intent intent) {
        intent.setComponent(new ComponentName("com.oneplus.security",
                "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
        return intent;
    }

    /**
     * The condition groups as (contains "y85" and not "y85a") or contains "y53l". So a model
     * containing "y85a" takes the second branch unless it also contains "y53l". The first branch
     * opens a tab screen with tabId "1"; the second adds an explicit action as well as the class.
     */
    private static Intent applyVivoSettings(Context context, Intent intent) {
        String model = Build.MODEL.toLowerCase();
        if (model.contains("y85") && !model.contains("y85a") || model.contains("y53l")) {
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.PurviewTabActivity");
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        } else {
            intent.setClassName("com.vivo.permissionmanager",
                    "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        }
        return intent;
    }

    private static Intent applyOppoSettings(Intent intent) {
        // The package extra is a fixed string here, whereas the other branches read
        // context.getPackageName().
        intent.putExtra("packageName", "tool.keypad.locker.lockscreen");
        intent.setComponent(new ComponentName("com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"));
        return intent;
    }

    /**
     * 创建对应手机品牌的自动启动设置 Intent
     *
     * @param context 应用上下文
     * @return 配置好的 Intent
     */
    private static Intent createSettingsIntent(Context context) {
        // The manufacturer is lower-cased so that the lower-case case labels match however the
        // build reports it.
        String brand = Build.MANUFACTURER.toLowerCase();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (brand) {
            case "huawei":
                return applyHuaweiSettings(intent);
            case "coolpad":
                return applyCoolpadSettings(intent);
            case "xiaomi":
                return applyXiaomiSettings(intent);
            case "vivo":
                return applyVivoSettings(context, intent);
            case "meizu":
                return applyMeizuSettings(intent);
            case "samsung":
                return applySamsungSettings(intent);
            case "lenovo":
                return applyLenovoSettings(intent);
            case "oneplus":
                return applyOnePlusSettings(intent);
            case "oppo":
                return applyOppoSettings(intent);
            case "letv":
                // Only an action is set, with no component or package data, so the system resolves
                // whichever activity handles that action.
                intent.setAction("com.letv.android.permissionautoboot");
                break;
            // This label falls through to default, sharing the standard app-details page with
            // every unlisted maker.
            case "360":
            default: {
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                break;
            }
        }
        return intent;
    }

    /**
     * 打开应用权限设置页面
     *
     * @param activity 当前页面
     */
    public static void openAppPermissionSettings(Activity activity) {
        // Building and starting the intent share one try block, so an exception from either step
        // reaches the fallback. One example is no activity matching a vendor component.
        try {
            Intent settingsIntent = createSettingsIntent(activity);
            activity.startActivity(settingsIntent);
        } catch (Exception e) {
            // Fallback to app settings
            AppUtils.openAppSettings(activity);
        }
    }

    /**
     * 判断当前设备是否支持自动启动设置
     *
     * @return 是否支持自动启动设置
     */
    public static boolean isAutoStartSupported() {
        // Only the maker string decides the result; the model is read just for the log line.
        String brand = Build.MANUFACTURER.toLowerCase();
        LogUtils.log("LockerLog", "Brand:" + brand + " Model:" + Build.MODEL.toLowerCase());

        // Android 8.0 及以上版本限制部分品牌
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, these three makers get false. On older versions, and for every
            // other maker, the method returns true.
            switch (brand) {
                case "samsung":
                case "nokia":
                case "lge":
                    return false;
            }
        }

        return true;
    }
}
