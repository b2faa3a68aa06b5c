/*
 * Shows the lock screen settings page and keeps it in step with the LockScreenSettings singleton.
 * setupContent binds the views and fills them through updateSettingViews. Each tap goes to
 * onSettingsActivityClick, which either flips a switch and saves it at once or opens a sub-screen
 * with a request code. onActivityResult reads back only the value for the screen that returned, so
 * each sub-screen must write its own choice to LockScreenSettings. The screen-off delay is
 * mirrored from the system setting, and changing it needs write-settings permission on Android 6.0
 * and later.
 */
package com.android.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;
import com.ijoysoft.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.ads.AdManager;

import appwall.AppWallManager;
import appwall.PermissionCallback;

import config.ConfigManager;

import dialog.DialogBuilder;
import dialog.ItemPickerDialog;

import feature.FeatureChecker;

import app.helpers.AppUtils;
import app.helpers.DeviceMode;
import app.helpers.PermissionDialogs;
import app.helpers.PermissionSettingsIntents;

import locale.LocaleHelper;

import lockscreen.LockScreenSettings;

import permission.PermissionUtils;

import privacy.PrivacyDialogConfig;

import tool.keypad.locker.lockscreen.R;

import update.UpdateInfo;
import update.UpdateManager;

import app.util.ListUtils;
import app.util.ToastUtils;

import vip.VipManager;

import app.lockscreen.LockWindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives app-wall callbacks through PermissionCallback; it registers itself in initView and
 * unregisters in onDestroy.
 */
public class SettingActivity extends BaseActivity implements PermissionCallback {

    private NestedScrollView scrollView;
    private View rspContent;
    private ImageView systemLockWallpaperImage, vibrationImage, wakeLockScreenImage, systemStatusBarImage,
            hidePatternDrawPathImage, vibrateWhenInputPasswordImage, useEnglishLanguageImage,
            hideUpdateReminderSwitch, appUpdateNewImage;
    private TextView timeFormatValue, notificationStyleValue, soundName, slideStyleName, screenDelayDate;

    private LockScreenSettings settings;
    /**
     * Picker entries in fixed order: index 0 is the localized auto label, 1 is "24" and 2 is "12".
     * getTimeFormatIndex relies on this order.
     */
    private final List<String> timeFormats = new ArrayList<>();
    private boolean vibration;
    /**
     * Last system screen-off timeout read, in milliseconds and capped at 30 minutes; it keeps its
     * previous value if the system setting can't be read.
     */
    private int screenOffTimeout;
    /**
     * Set true by setupContent so that updateSettingViews adopts a changed system timeout once per
     * setup; it is cleared after that first check.
     */
    private boolean syncScreenDelay;
    private boolean reloadOnConfigurationChange = false;
    /**
     * Hold the current sound and slide style indexes, which are used to index
     * SoundActivity.soundNames and SlideStyleActivity.styleNames.
     */
    private AtomicInteger soundIndex;
    private AtomicInteger slideStyle;
    /**
     * Scroll position saved before a language switch and restored at the end of setupContent.
     */
    private int scrollY = 0;
    private CustomToolbarLayout toolbarLayout;

    @SuppressLint("SetTextI18n")
    private void updateSettingViews() {
        // The phone-permission row is visible only while the feature check passes; a permission
        // grant hides it again.
        rspContent.setVisibility(FeatureChecker.isFeatureEnabled(this) ? View.VISIBLE : View.GONE);
        systemLockWallpaperImage.setSelected(LockScreenSettings.getInstance().isSystemLockWallpaperEnable());
        useEnglishLanguageImage.setSelected(LockScreenSettings.getInstance().isUseEnglishLanguageEnable());
        timeFormatValue.setText(getTimeFormatText());
        // Index 1 names the option with notification content shown and index 0 the option with it
        // hidden.
        notificationStyleValue.setText(NotificationStyleActivity.optionNames[LockScreenSettings.getInstance().isNotificationContentEnable() ? 1 : 0]);
        soundIndex.set(LockScreenSettings.getInstance().getSoundIndex());
        slideStyle.set(LockScreenSettings.getInstance().getSlideToUnlockStyle());
        soundName.setText(SoundActivity.soundNames[soundIndex.get()]);
        slideStyleName.setText(SlideStyleActivity.styleNames[slideStyle.get()]);
        vibration = settings.isVibration();
        vibrationImage.setSelected(vibration);
        wakeLockScreenImage.setSelected(LockScreenSettings.getInstance().isLockScreenWakeForNotification());
        systemStatusBarImage.setSelected(LockScreenSettings.getInstance().isSystemStatusBarEnable());
        hidePatternDrawPathImage.setSelected(LockScreenSettings.getInstance().isHidePatternDrawPathEnable());
        vibrateWhenInputPasswordImage.setSelected(LockScreenSettings.getInstance().isVibrateWhenInputPasswordEnable());
        try {
            screenOffTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            // The cap is 30 * 60 * 1000 = 1,800,000 ms, so any longer system value is treated as
            // 30 minutes.
            screenOffTimeout = Math.min(screenOffTimeout, 30 * 60 * 1000);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        // No stored delay yet: take over the system screen-off timeout
        if (settings.getScreenDelay() == 0) {
            // Only 15 s and 30 s are shown in seconds. Other values use whole minutes by integer
            // division: 60000 ms shows 1 with the singular string, 120000 shows 2 with the plural,
            // and 90000 truncates to 1.
            if (screenOffTimeout == 15 * 1000 || screenOffTimeout == 30 * 1000) {
                setDelayText(screenOffTimeout / 1000 + " " + getString(R.string.delay_second));
            } else {
                setDelayText(screenOffTimeout / 60000 + " " + getString(screenOffTimeout / 60000 == 1 ? R.string.minute : R.string.delay_minutes));
            }
            // Stores the system value so that later loads take the else branch.
            settings.setScreenDelay(screenOffTimeout);
        } else {
            if (settings.getScreenDelay() == 15 * 1000 || settings.getScreenDelay() == 30 * 1000) {
                setDelayText(settings.getScreenDelay() / 1000 + " " + getString(R.string.delay_second));
            } else {
                setDelayText(settings.getScreenDelay() / 60000 + " " + getString(settings.getScreenDelay() / 60000 == 1 ? R.string.minute : R.string.delay_minutes));
            }
            // On first load, follow a system timeout that was changed elsewhere
            if (syncScreenDelay) {
                // Example: the stored delay is 60000 but the system now reports 120000, so the
                // label changes to 2 minutes and 120000 is stored.
                if (screenOffTimeout != settings.getScreenDelay()) {
                    if (screenOffTimeout == 15 * 1000 || screenOffTimeout == 30 * 1000) {
                        setDelayText(screenOffTimeout / 1000 + " " + getString(R.string.delay_second));
                    } else {
                        setDelayText(screenOffTimeout / 60000 + " " + getString(screenOffTimeout / 60000 == 1 ? R.string.minute : R.string.delay_minutes));
                    }
                    settings.setScreenDelay(screenOffTimeout);
                }
                syncScreenDelay = false;
            }
        }
        hideUpdateReminderSwitch.setSelected(UpdateManager.getInstance().isHideReminder());
        // The listener shows or hides the new-version badge from the info the update manager
        // reports.
        UpdateManager.getInstance().addListener(this, info -> {
            updateAppUpdateBadge(info);
        });
    }

    /**
     * Looks up every view that updateSettingViews and the click handler use, so it must run inside
     * setupContent before any of them is touched.
     */
    private void bindViews() {
        scrollView = findViewById(R.id.scroll_view);
        rspContent = findViewById(R.id.rsp_content);
        screenDelayDate = findViewById(R.id.setting_screen_delay_date);
        systemLockWallpaperImage = findViewById(R.id.apply_system_lock_wallpaper_image);
        timeFormatValue = findViewById(R.id.setting_time_format_value);
        notificationStyleValue = findViewById(R.id.setting_notification_style_value);
        soundName = findViewById(R.id.setting_sound_name);
        slideStyleName = findViewById(R.id.setting_slide_style_name);
        vibrationImage = findViewById(R.id.setting_vibration_image);
        wakeLockScreenImage = findViewById(R.id.wake_lock_screen_image);
        systemStatusBarImage = findViewById(R.id.system_status_bar_image);
        hidePatternDrawPathImage = findViewById(R.id.hide_pattern_draw_path_image);
        vibrateWhenInputPasswordImage = findViewById(R.id.vibrate_when_input_password_image);
        useEnglishLanguageImage = findViewById(R.id.use_english_language_image);
        hideUpdateReminderSwitch = findViewById(R.id.hide_update_reminder_switch);
        appUpdateNewImage = findViewById(R.id.app_update_new_image);
    }

    /**
     * Shows the new-version image only when the reported info has a newer version.
     */
    private void updateAppUpdateBadge(UpdateInfo info) {
        appUpdateNewImage.setVisibility(info.hasNewVersion() ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the whole screen. It is called from initView and again from onConfigurationChanged.
     * Order matters: settings, the format list and the two AtomicIntegers must exist and the views
     * must be bound before updateSettingViews runs.
     */
    private void setupContent() {
        setSupportActionBarEnabled(true);
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getResources().getString(R.string.action_settings));
        toolbarLayout.setAppWallVisibility(View.VISIBLE);
        settings = LockScreenSettings.getInstance();
        // Cleared first so that a second call does not append a duplicate set of entries.
        timeFormats.clear();
        timeFormats.add(getResources().getString(R.string.auto));
        timeFormats.add("24");
        timeFormats.add("12");
        // Re-arms the one-time sync of the stored delay with the system timeout.
        syncScreenDelay = true;
        soundIndex = new AtomicInteger(LockScreenSettings.getInstance().getSoundIndex());
        slideStyle = new AtomicInteger(LockScreenSettings.getInstance().getSlideToUnlockStyle());
        bindViews();
        updateAutoStartVisibility();
        updateSubscriptionVisibility();
        updateSettingViews();
        // Restores scrollY, which stays 0 unless a language switch saved a position.
        scrollView.scrollTo(0, scrollY);
    }

    /**
     * On Android 6.0 (API 23) and later, opens the system page where the user lets this package
     * modify system settings, using request code 1203. Below API 23, or when the permission is
     * already held, it does nothing.
     */
    private void requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
            final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1203);
        }
    }

    /**
     * The row and its divider are hidden together when auto-start settings are not supported on
     * the device.
     */
    private void updateAutoStartVisibility() {
        boolean supported = PermissionSettingsIntents.isAutoStartSupported();
        findViewById(R.id.setting_auto_start).setVisibility(supported ? View.VISIBLE : View.GONE);
        findViewById(R.id.line_auto_start).setVisibility(supported ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the duration text, such as "2 minutes", into the after_time format string.
     */
    private void setDelayText(String time) {
        screenDelayDate.setText(String.format(getString(R.string.after_time), time));
    }

    /**
     * Hides the manage-subscription row and its divider when the configured subscription list has
     * zero entries.
     */
    private void updateSubscriptionVisibility() {
        int visibility = ListUtils.size(ConfigManager.getInstance().getSubscriptionConfig().getSubscriptions()) == 0 ? View.GONE : View.VISIBLE;
        findViewById(R.id.manage_subscription).setVisibility(visibility);
        findViewById(R.id.manage_subscription_line).setVisibility(visibility);
    }

    /**
     * Runs on every resume so that a VIP change made elsewhere shows up. In default mode the
     * hot-app row is hidden and the privacy-policy row is shown. Otherwise the hot-app row shows
     * only for non-VIP users, and the privacy-policy row keeps the visibility the layout gives it.
     */
    private void updateHotAppVisibility() {
        if (DeviceMode.isModeDefault()) {
            findViewById(R.id.hot_app_line).setVisibility(View.GONE);
            findViewById(R.id.hot_app).setVisibility(View.GONE);
            findViewById(R.id.privacy_policy_line).setVisibility(View.VISIBLE);
            findViewById(R.id.privacy_policy).setVisibility(View.VISIBLE);
        } else if (!VipManager.getInstance().isVip()) {
            findViewById(R.id.hot_app_line).setVisibility(View.VISIBLE);
            findViewById(R.id.hot_app).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hot_app_line).setVisibility(View.GONE);
            findViewById(R.id.hot_app).setVisibility(View.GONE);
        }
    }

    /**
     * Opens a picker with the current format preselected through getTimeFormatIndex.
     */
    private void showTimeFormatDialog() {
        final ItemPickerDialog itemPickerDialog = new ItemPickerDialog(this, this.timeFormats, getTimeFormatIndex());
        itemPickerDialog.setItemClickListener(new ItemPickerDialog.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String timeFormatText = timeFormats.get(position);
                // Stores "24" or "12" as chosen. The auto entry is stored as "0", which
                // getTimeFormatText and getTimeFormatIndex map back to auto.
                LockScreenSettings.getInstance().setTimeFormatType("24".equals(timeFormatText) || "12".equals(timeFormatText) ? timeFormatText : "0");
                timeFormatValue.setText(getTimeFormatText());
            }
        });
        itemPickerDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle bundle) {
        AdManager.setRestartGiftPending(true);
        setupContent();
        AppWallManager.getInstance().register(this, true);
    }

    /**
     * Maps the stored format to a picker position: "24" gives 1, "12" gives 2, and anything else,
     * including "0", gives 0 (auto).
     */
    public int getTimeFormatIndex() {
        String timeFormatText = LockScreenSettings.getInstance().getTimeFormatType();
        return ("24".equals(timeFormatText) || "12".equals(timeFormatText)) ? this.timeFormats.indexOf(timeFormatText) : 0;
    }

    /**
     * Any stored value other than "24" or "12" is shown as the localized auto label.
     */
    public String getTimeFormatText() {
        String format = LockScreenSettings.getInstance().getTimeFormatType();
        return ("24".equals(format) || "12".equals(format)) ? format : getResources().getString(R.string.auto);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedList) {
        super.onPermissionsDenied(requestCode, deniedList);
        if (requestCode == 10000) {
            DialogBuilder.show(this, PermissionDialogs.buildPermissionDialog(this, Manifest.permission.READ_PHONE_STATE, 10000, 10001, R.string.phone_permission_describe, R.string.phone_permission_describe, false));
        }
    }

    @Override
    public void onAppWallVisibilityChanged(boolean visibility) {
        toolbarLayout.setAppWallVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantList) {
        super.onPermissionsGranted(requestCode, grantList);
        // Once the phone permission is granted, the prompt row is hidden and the lock service is
        // started.
        if (requestCode == 10000) {
            rspContent.setVisibility(View.GONE);
            AppUtils.startLockService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1203 is the write-settings page, and the toast appears only if the permission is now
        // held. The delay screen is not opened here; the user has to tap the delay row again.
        if (requestCode == 1203) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(getApplicationContext())) {
                ToastUtils.showToast(this, R.string.permissions_successfully_msg);
            }
            return;
        }
        if (requestCode == 1501) {
            // The delay screen can change the stored delay, so every setting view is refreshed.
            updateSettingViews();
            return;
        } else if (requestCode == 1504) {
            notificationStyleValue.setText(NotificationStyleActivity.optionNames[LockScreenSettings.getInstance().isNotificationContentEnable() ? 1 : 0]);
            return;
        } else if (requestCode == 1502) {
            soundName.setText(SoundActivity.soundNames[LockScreenSettings.getInstance().getSoundIndex()]);
            return;
        } else if (requestCode == 1503) {
            slideStyleName.setText(SlideStyleActivity.styleNames[LockScreenSettings.getInstance().getSlideToUnlockStyle()]);
            return;
        } else if (requestCode == 10001 && PermissionUtils.hasPhonePermission(this)) {
            rspContent.setVisibility(View.GONE);
            AppUtils.startLockService();
            return;
        } else {
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (reloadOnConfigurationChange) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getResources().updateConfiguration(newConfig, metrics);
            setupContent();
            reloadOnConfigurationChange = false;
        }
    }

    @Override
    protected void onDestroy() {
        AppWallManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateHotAppVisibility();
    }

    /**
     * Handles every row tap by view id. Branches that act in place return early. The
     * notification-style, sound, slide-style and delay branches set intent and requestCode and
     * fall through to startActivityForResult at the end.
     */
    public void onSettingsActivityClick(View view) {
        Intent intent;
        int requestCode;
        int id = view.getId();
        if (id == R.id.rsp_content) {
            PermissionUtils.requestPhonePermission(this);
            return;
        } else if (id == R.id.apply_system_lock_wallpaper) {
            // Toggle rows flip the image's selected state first and then save that new state, so
            // the image and the stored value stay equal.
            systemLockWallpaperImage.setSelected(!systemLockWallpaperImage.isSelected());
            LockScreenSettings.getInstance().setSystemLockWallpaperEnable(systemLockWallpaperImage.isSelected());
            return;
        } else if (id == R.id.setting_notification_style) {
            intent = new Intent(this, NotificationStyleActivity.class);
            requestCode = 1504;
        } else if (id == R.id.setting_sound) {
            intent = new Intent(this, SoundActivity.class);
            requestCode = 1502;
        } else if (id == R.id.setting_slide_style) {
            intent = new Intent(this, SlideStyleActivity.class);
            requestCode = 1503;
        } else if (id == R.id.setting_vibration) {
            // The new value comes from the image's state rather than the vibration field, then is
            // copied into the field and saved.
            vibration = !vibrationImage.isSelected();
            vibrationImage.setSelected(vibration);
            settings.setVibration(vibration);
            return;
        } else if (id == R.id.setting_time_format) {
            showTimeFormatDialog();
            return;
        } else if (id == R.id.wake_lock_screen) {
            wakeLockScreenImage.setSelected(!wakeLockScreenImage.isSelected());
            LockScreenSettings.getInstance().setLockScreenWakeForNotification(wakeLockScreenImage.isSelected());
            return;
        } else if (id == R.id.system_status_bar) {
            systemStatusBarImage.setSelected(!systemStatusBarImage.isSelected());
            LockScreenSettings.getInstance().setSystemStatusBarEnable(systemStatusBarImage.isSelected());
            // Applies the status bar choice to the lock window right away.
            LockWindowManager.getInstance().applySystemUiFlags();
            return;
        } else if (id == R.id.hide_pattern_draw_path) {
            hidePatternDrawPathImage.setSelected(!hidePatternDrawPathImage.isSelected());
            LockScreenSettings.getInstance().setHidePatternDrawPathEnable(hidePatternDrawPathImage.isSelected());
            return;
        } else if (id == R.id.vibrate_when_input_password) {
            vibrateWhenInputPasswordImage.setSelected(!vibrateWhenInputPasswordImage.isSelected());
            LockScreenSettings.getInstance().setVibrateWhenInputPasswordEnable(vibrateWhenInputPasswordImage.isSelected());
            return;
        } else if (id == R.id.lock_screen_display) {
            // Started without a result, so nothing on this screen is refreshed when it returns.
            intent = new Intent(this, LockScreenDisplayActivity.class);
            startActivity(intent);
            return;
        } else if (id == R.id.setting_screen_delay) {
            // Changing the delay needs permission to write system settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getApplicationContext())) {
                // Returns without opening the delay screen; the user taps again after granting.
                requestWriteSettings();
                return;
            }
            intent = new Intent();
            intent.setClass(this, DelayActivity.class);
            requestCode = 1501;
        } else if (id == R.id.setting_auto_start) {
            PermissionSettingsIntents.openAppPermissionSettings(this);
            return;
        } else if (id == R.id.use_english_language) {
            // Saves the scroll position so that setupContent can restore it if the screen is
            // rebuilt after the language change.
            scrollY = scrollView.getScrollY();
            useEnglishLanguageImage.setSelected(!useEnglishLanguageImage.isSelected());
            LockScreenSettings.getInstance().setUseEnglishLanguageEnable(useEnglishLanguageImage.isSelected());
            LocaleHelper.applyLanguage(this);
            return;
        } else if (id == R.id.rate_for_us) {
            AdManager.init(getApplicationContext());
            return;
        } else if (id == R.id.privacy_policy) {
            // The bar color 0xde000000 is ARGB black at alpha 0xde, which is 222 of 255.
            PrivacyPolicyActivity.start(this, new PrivacyDialogConfig()
                    .setFileName("AppPrivacy.html")
                    .setFileNameCn("AppPrivacy_cn.html")
                    .setUrl(AppUtils.getPrivacyPolicyUrl())
                    .setUrlCn(AppUtils.getPrivacyPolicyUrlCn())
                    .setLogo(null)
                    .setTextColor(Color.WHITE)
                    .setTitleBackground(null)
                    .setBarColor(0xde000000)
                    .setTitle(getString(R.string.privacy_policy)));
            return;
        } else if (id == R.id.lock_screen_clock_format) {
            AndroidUtil.start(this, LockScreenLayoutActivity.class);
            return;
        } else if (id == R.id.hide_update_reminder) {
            // Sets the reminder flag to the opposite of the switch, then reads the stored value
            // back so that the switch shows what was saved.
            UpdateManager.getInstance().setHideReminder(!hideUpdateReminderSwitch.isSelected());
            hideUpdateReminderSwitch.setSelected(UpdateManager.getInstance().isHideReminder());
            return;
        } else if (id == R.id.manage_subscription) {
            ManageSubscriptionActivity.start(this);
            return;
        } else if (id == R.id.app_update_new) {
            UpdateManager.getInstance().checkUpdate(this);
            return;
        } else {
            return;
        }
        // Reached only by branches that assigned intent and requestCode; the result comes back
        // through onActivityResult under that code.
        startActivityForResult(intent, requestCode);
    }

}
