/*
 * Application entry point that wires up process-wide services at launch. These are the context
 * holder, crash handler, a minute timer, ads, a language switch tied to the English setting, and
 * the skin config. It then toggles the notification listener component and starts the lock
 * service. Ten seconds later it brings up the lock window in its screen-off state. Locale handling
 * runs on every configuration change before the framework gets the config.
 */
package com.android.lockscreen;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.android.common.service.LockNotificationService;

import app.ads.AdManager;
import app.helpers.AppUtils;
import app.lockscreen.LockWindowManager;
import app.skin.SkinConfig;
import app.util.AppContextHolder;
import app.util.CrashHandler;
import app.util.LogUtils;

import config.AppConfig;

import locale.LocaleHelper;

import lockscreen.LockScreenSettings;
import lockscreen.MinuteTimer;

import task.DelayedTaskRunner;

public class App extends MultiDexApplication {

    private void scheduleBootTasks() {
        AppUtils.startLockService();
        DelayedTaskRunner.runDelayed("BootCompleted", new Runnable() {
            public void run() {
                LockWindowManager.getInstance().start();
                LockWindowManager.getInstance().onScreenOff();
            }
        }, 10000);
    }

    // Toggling the component forces the system to rebind the notification listener
    private void refreshNotificationService() {
        try {
            ComponentName componentName = new ComponentName(this, LockNotificationService.class);
            PackageManager packageManager = getPackageManager();
            // This disables and then re-enables the component without killing the process. Any
            // failure is ignored.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception ignored) {
        }
    }


    public void onConfigurationChanged(Configuration config) {
        // Runs before super, so super receives the config after LocaleHelper has handled it.
        LocaleHelper.updateConfiguration(this, config);
        super.onConfigurationChanged(config);
    }


    public void onCreate() {
        super.onCreate();
        LogUtils.DEBUG = false;
        LogUtils.log("AppDebugLog", "LockScreenGridAS启动");
        // Set up early because helpers such as AdaptiveSquare read the application through
        // AppContextHolder.
        AppContextHolder.getInstance().init(this);
        CrashHandler.getInstance().init(this);
        MinuteTimer.getInstance().start();
        AdManager.onAppStart(this);
        // A callback rather than a value, so the English switch follows the current setting each
        // time it is asked.
        LocaleHelper.setLanguageSwitch(new LocaleHelper.LanguageSwitch() {
            public boolean isEnglishEnabled() {
                return LockScreenSettings.getInstance().isUseEnglishLanguageEnable();
            }
        });
        AppConfig.getInstance().setConfig(new SkinConfig());
        refreshNotificationService();
        scheduleBootTasks();
    }
}
