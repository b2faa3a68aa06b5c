/*
 * Runs the main settings screen of the lock screen. It loads persisted flags from the
 * LockScreenSettings singleton into the boolean fields and into the selected state of the switch
 * images. Row clicks arrive through startClick and write each change straight back. The lock
 * screen switch needs overlay permission: without it, the screen requests it with code 100.
 * onActivityResult re-checks after a delay, starts the lock service and window manager, and may
 * then ask for notification listener access with code 101. refreshSwitches runs in initView and
 * again in every onResume, so changes made on other screens are re-synced. EventBus registration
 * in initView is paired with unregistration in onDestroy.
 */
package com.android.lockscreen.activity;

import app.ads.AdManager;
import app.helpers.AppUtils;
import app.helpers.PopupMenuStyle;
import app.lockscreen.LockWindowManager;
import lockwindow.OverlayHelper;
import app.notify.Widget;
import app.skin.SkinConfig;
import app.skin2.SkinManager;
import app.skin2.SkinUpdater;
import app.util.AppContextHolder;
import app.util.MarketUtils;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.common.activity.LockScreenLayoutActivity;
import com.android.common.activity.PasswordActivity;
import com.android.common.activity.SettingActivity;
import com.android.ijoysoftlib.base.BaseActivity;
import com.android.ijoysoftlib.view.KevinScrollView;
import com.lb.library.AndroidUtil;

import permission.PermissionHelper;
import cachemode.CachePolicy;
import org.greenrobot.eventbus.EventBus;
import locale.LocaleHelper;
import config.AppConfig;
import config.DefaultSkinConfig;
import update.UpdateManager;
import lockscreen.LockScreenSettings;
import dialog.DialogBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import skin.upgrade.UpgradeRunner;
import cache.CacheManager;

import java.util.List;

import tool.keypad.locker.lockscreen.R;

public class MainActivity extends BaseActivity {

    /**
     * Its selected state is the visible on/off state of the lock screen switch, and
     * toggleLockScreen derives the new state by negating it.
     */
    private ImageView lockScreenOffImage;
    private ImageView enablePasswordSwitch;
    private ImageView hideNotificationSwitch;
    private ImageView randomWallpaperSwitch;
    private View setPasswordTipLayout;
    private View passwordTip;
    private View lockWallpaperImageTip;
    private KevinScrollView scrollView;

    /**
     * These four flags mirror the selected state of their switch views and are reloaded from
     * LockScreenSettings by refreshSwitches.
     */
    private boolean lockScreenEnabled;
    private boolean passwordEnabled;
    private boolean hideNotificationEnabled;
    private boolean randomWallpaperEnabled;
    private PermissionHelper permissionHelper;


    /**
     * The new state is persisted before anything is started. When enabling, the lock service and
     * window manager start only inside the Runnable handed to AdManager, so they start when that
     * call runs it. Disabling stops both at once.
     */
    private void toggleLockScreen() {
        lockScreenEnabled = !lockScreenOffImage.isSelected();
        lockScreenOffImage.setSelected(lockScreenEnabled);
        LockScreenSettings.getInstance().setEnableLockScreen(lockScreenEnabled);
        if (lockScreenEnabled) {
            AdManager.showFeatureAdWithRunnable(this, false, new Runnable() {
                @Override
                public void run() {
                    AppUtils.startLockService();
                    LockWindowManager.getInstance().start();
                }
            });

        } else {
            AppUtils.stopLockService();
            LockWindowManager.getInstance().stop();
        }
    }

    /**
     * The skin config swap comes first, so UpgradeRunner.runAll and the skin reload run after
     * AppConfig holds a SkinConfig instead of a DefaultSkinConfig. The cache is given the
     * application context and NO_CACHE before the skin update check.
     */
    private void initServices() {
        if (AppConfig.getInstance().getSkinConfig() instanceof DefaultSkinConfig) {
            AppConfig.getInstance().setSkinConfig(new SkinConfig());
        }
        UpgradeRunner.runAll();
        SkinManager.getInstance().reload();
        CacheManager.getInstance().setContext(AppContextHolder.getInstance().getContext());
        CacheManager.getInstance().setCachePolicy(CachePolicy.NO_CACHE);
        SkinUpdater.getInstance().checkUpdate();
    }

    private void refreshSwitches() {
        lockScreenEnabled = LockScreenSettings.getInstance().isEnableLockScreen();
        passwordEnabled = LockScreenSettings.getInstance().isPasswordUnlock();
        hideNotificationEnabled = LockScreenSettings.getInstance().isNotificationEnable();
        randomWallpaperEnabled = LockScreenSettings.getInstance().isRandomWallpaper();
        // An empty stored wallpaper value is replaced through resetWallpaper.
        if (TextUtils.isEmpty(LockScreenSettings.getInstance().getSetWallpaper())) {
            LockScreenSettings.getInstance().resetWallpaper();
        }

        // Password unlock cannot stay on without a stored password copy, so in that case both the
        // password flag and the 4-digit flag are cleared and persisted.
        if (TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPasswordCopy())) {
            passwordEnabled = false;
            enablePasswordSwitch.setSelected(false);
            LockScreenSettings.getInstance().setPasswordUnlock(passwordEnabled);
            LockScreenSettings.getInstance().set4DigitPassword(false);
        } else {
            enablePasswordSwitch.setSelected(passwordEnabled);
        }
        hideNotificationSwitch.setSelected(hideNotificationEnabled);
        randomWallpaperSwitch.setSelected(randomWallpaperEnabled);
        lockScreenOffImage.setSelected(lockScreenEnabled);

        // The lock screen switch is shown as on only while overlay permission is held; otherwise
        // it is shown off and the stored flag is cleared.
        if (!OverlayHelper.canDrawOverlays(this) && lockScreenOffImage.isSelected()) {
            lockScreenOffImage.setSelected(false);
            LockScreenSettings.getInstance().setEnableLockScreen(false);
        }
    }

    /**
     * Binds the switch views that refreshSwitches writes to, so it must run before
     * refreshSwitches. It also hooks the tip's dismiss button and the app-wall row. That row
     * launches the weather app if it is installed and otherwise opens its store page.
     */
    private void initViews() {
        setupStatusBar(false);
        scrollView = findViewById(R.id.scroll_view);
        lockScreenOffImage = findViewById(R.id.lock_screen_off_image);
        enablePasswordSwitch = findViewById(R.id.enable_password_switch);
        hideNotificationSwitch = findViewById(R.id.hide_notification_switch);
        randomWallpaperSwitch = findViewById(R.id.random_wallpaper_switch);
        setPasswordTipLayout = findViewById(R.id.set_password_tip_layout);
        findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordTipLayout.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.app_wall_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isPackageInstalled(MainActivity.this, "weather.local.weather.forecast.channel")) {
                    AppUtils.launchApp(MainActivity.this, "weather.local.weather.forecast.channel");
                } else {
                    MarketUtils.openMarket(MainActivity.this, "https://play.google.com/store/apps/details?id=weather.local.weather.forecast.channel");
                }
            }
        });

        passwordTip = findViewById(R.id.password_tip);
        lockWallpaperImageTip = findViewById(R.id.lock_wallpaper_image_tip);
        // The wallpaper tip's visibility comes from a persisted flag, which the
        // lock_wallpaper_image click clears.
        lockWallpaperImageTip.setVisibility(LockScreenSettings.getInstance().isShowWallpaperTip() ? View.VISIBLE : View.GONE);
    }

    /**
     * Tries three intents in turn: the new-password action, then security settings, then the
     * general settings page. If all three throw, nothing happens.
     */
    private void openSystemPasswordSettings() {
        try {
            startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } catch (Exception ex) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be pressed. OK opens the
     * listener settings, whose result returns as code 101. Cancel goes straight to the password
     * tip.
     */
    private void showNotificationListenerDialog() {
        DialogBuilder.DialogConfig config = PopupMenuStyle.buildPopupMenu(this);
        config.cancelable = false;
        config.canceledOnTouchOutside = false;
        config.title = getString(R.string.notification_listener_service);
        config.message = getString(R.string.notification_listener_service_tip);
        config.negativeText = getString(R.string.cancel);
        config.positiveText = getString(R.string.ok);
        config.onPositiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                openNotificationListenerSettings();
            }
        };
        config.onNegativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showSetPasswordTip();
            }
        };
        DialogBuilder.show(this, config);
    }

    /**
     * The tip is shown at most once, because its enable flag is cleared after it is displayed, and
     * only while overlay permission is held. Scrolling to the top and copying the height of
     * enable_password_layout align the highlight with that row. getHeight returns 0 if the row has
     * not been laid out yet.
     */
    private void showSetPasswordTip() {
        if (LockScreenSettings.getInstance().isPasswordTipEnable() && OverlayHelper.canDrawOverlays(this)) {
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
            ViewGroup.LayoutParams params = passwordTip.getLayoutParams();
            params.height = findViewById(R.id.enable_password_layout).getHeight();
            passwordTip.setLayoutParams(params);
            setPasswordTipLayout.setVisibility(View.VISIBLE);
            LockScreenSettings.getInstance().setPasswordTipEnable(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // refreshSwitches calls setSelected on the views, so it has to run after initViews has
        // bound them.
        EventBus.getDefault().register(this);
        initServices();
        LockWindowManager.getInstance().start();
        initViews();
        refreshSwitches();

        UpdateManager.getInstance().init(this, savedInstanceState);
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Permission results are forwarded to permissionHelper after the base class has handled
        // them.
        permissionHelper.onPermissionsDenied(requestCode, perms);
    }

    /**
     * 开启通知栏监听服务
     */
    public void openNotificationListenerSettings() {
        try {
            Intent intent;
            // Below API 22 the action is spelled out as a literal because the SDK constant only
            // exists from API 22; both name the same action. Request code 101 is handled in
            // onActivityResult, and a failure to start the activity is ignored.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            } else {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }

            startActivityForResult(intent, 101);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        permissionHelper.onPermissionsGranted(requestCode, perms);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the overlay permission request and code 101 is the notification listener
        // settings request.
        switch (requestCode) {
            case 100:
                // Overlay permission is only re-checked on API 23 and above. The check runs 1000
                // ms after returning; if permission is then granted, the lock screen is switched
                // on as in toggleLockScreen, without the ad.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (lockScreenOffImage != null) {
                        lockScreenOffImage.postDelayed(new Runnable() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void run() {
                                // Check whether the overlay permission was granted
                                if (OverlayHelper.canDrawOverlays(MainActivity.this)) {
                                    lockScreenEnabled = true;
                                    lockScreenOffImage.setSelected(true);
                                    LockScreenSettings.getInstance().setEnableLockScreen(lockScreenEnabled);
                                    AppUtils.startLockService();
                                    LockWindowManager.getInstance().start();

                                    // Ask for notification access if it is not enabled yet
                                    if (!AppUtils.isPackageListed(getApplication())) {
                                        showNotificationListenerDialog();
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
                break;
            case 101:
                // Hide-notification is switched on only if AppUtils.isPackageListed now returns
                // true. The password tip is offered whether or not access was granted.
                if (AppUtils.isPackageListed(this)) {
                    if (hideNotificationSwitch != null) {
                        hideNotificationEnabled = true;
                        hideNotificationSwitch.setSelected(true);
                        LockScreenSettings.getInstance().setNotificationEnable(hideNotificationEnabled);
                        AppUtils.startLockService();
                    }
                }
                showSetPasswordTip();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The activity does not finish directly; finish runs when AdManager invokes the callback
        // after the exit interstitial.
        AdManager.showExitInterstitial(this, this::finish);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super, pairing with the registration in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Widget event) {
        // The null check matters because EventBus registration in initView happens before
        // initViews binds this view.
        if (lockWallpaperImageTip != null) {
            lockWallpaperImageTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the switches after returning from PasswordActivity, system settings or the
        // permission screens.
        refreshSwitches();
        AdManager.showRestartGift(this);
    }

    @SuppressLint("NonConstantResourceId")
    public void startClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.share_image:
                AppUtils.shareApp(this);
                break;
            case R.id.ijoysoft_main:
                try {
                    // The store page's hl parameter is "en" for English and otherwise the current
                    // locale's language code; any failure to open it is ignored.
                    Uri url = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper" + "&hl="
                            + (LocaleHelper.isEnglish() ? "en" : LocaleHelper.getLocale().getLanguage()));
                    intent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case R.id.lock_screen_off_image:
                onLockScreenSwitchClick();
                break;
            case R.id.password_image:
                PasswordActivity.start(this);
                break;
            case R.id.lock_wallpaper_image:
                LockScreenSettings.getInstance().setShowWallpaperTip(false);
                lockWallpaperImageTip.setVisibility(View.GONE);
                intent = new Intent();
                intent.setClass(MainActivity.this, ActivitySkin.class);
                startActivity(intent);
                break;
            case R.id.lock_style_image:
                intent = new Intent();
                intent.setClass(getApplicationContext(), ActivityStyle.class);
                startActivity(intent);
                break;
            case R.id.enable_password_layout:
                // Turning the switch on with no stored password opens PasswordActivity, but the
                // switch still flips here. If no password is saved, refreshSwitches in onResume
                // turns it back off.
                if (!passwordEnabled) {
                    if (LockScreenSettings.getInstance().getUnlockPasswordCopy().equals("")) {
                        PasswordActivity.start(this);
                    }
                }
                passwordEnabled = !enablePasswordSwitch.isSelected();
                enablePasswordSwitch.setSelected(passwordEnabled);
                LockScreenSettings.getInstance().setPasswordUnlock(passwordEnabled);
                break;
            case R.id.hide_notification_layout:
                // Without listener access, the switch is forced off and the settings screen is
                // opened, and code 101 turns it on later. With access, the click simply toggles
                // the switch. In both cases the result is persisted.
                if (!AppUtils.isPackageListed(this)) {
                    if (hideNotificationEnabled) {
                        hideNotificationEnabled = false;
                        hideNotificationSwitch.setSelected(hideNotificationEnabled);
                    }
                    openNotificationListenerSettings();
                } else {
                    hideNotificationEnabled = !hideNotificationSwitch.isSelected();
                    hideNotificationSwitch.setSelected(hideNotificationEnabled);

                }
                LockScreenSettings.getInstance().setNotificationEnable(hideNotificationEnabled);
                break;
            case R.id.random_wallpaper_layout:
                // Unlike the other switches, this one toggles from the field rather than from the
                // view's selected state.
                randomWallpaperEnabled = !randomWallpaperEnabled;
                randomWallpaperSwitch.setSelected(randomWallpaperEnabled);
                LockScreenSettings.getInstance().setRandomWallpaper(randomWallpaperEnabled);
                break;
            case R.id.disable_system_lock_layout:
                openSystemPasswordSettings();
                break;
            case R.id.setting_layout:
                intent = new Intent();
                intent.setClass(MainActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.lock_screen_clock_format_layout:
                AndroidUtil.start(this, LockScreenLayoutActivity.class);
                break;
        }
    }

    private void onLockScreenSwitchClick() {
        // Without overlay permission, the switch is forced off and persisted, a toast explains
        // why, and permission is requested with code 100. The flow continues in onActivityResult.
        if (OverlayHelper.canDrawOverlays(this)) {
            toggleLockScreen();
        } else {
            if (lockScreenOffImage.isSelected()) {
                lockScreenOffImage.setSelected(false);
                LockScreenSettings.getInstance().setEnableLockScreen(false);
            }
            ToastUtils.showToast(this, R.string.open_overlay_permission);
            OverlayHelper.requestOverlayPermission(this, 100);
        }

    }
}
