/*
 * Robolectric tests for the app's start: App.onCreate run by hand, the splash screen, and every
 * control on the main screen. setUp rebuilds the LockScreenSettings and LockWindowManager
 * singletons. The helpers read the next started intent as a class name or an action, and read
 * LockWindowManager's private running flag by reflection. Delayed behaviour, such as the scheduled
 * lock, is checked by advancing the main looper clock.
 */
package com.android.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.activity.LockScreenLayoutActivity;
import com.android.common.activity.PasswordActivity;
import com.android.common.activity.SettingActivity;
import com.android.common.activity.WelcomeActivity;
import com.android.common.service.LockNotificationService;
import com.android.common.service.LockService;
import com.android.lockscreen.activity.ActivitySkin;
import com.android.lockscreen.activity.ActivityStyle;
import com.android.lockscreen.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import app.lockscreen.LockWindowManager;
import app.notify.Widget;
import app.skin.SkinConfig;
import app.util.AppContextHolder;
import app.util.CrashHandler;
import config.AppConfig;
import locale.LocaleHelper;
import lockscreen.LockScreenSettings;
import tool.keypad.locker.lockscreen.R;

/** The start's jobs: process start, splash, and every control of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private App app;
    private LockScreenSettings settings;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
        // The singletons outlive a test in Robolectric's class loader; each test starts afresh.
        ReflectionHelpers.setStaticField(LockScreenSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(LockWindowManager.class, "instance", null);
        settings = LockScreenSettings.getInstance();
    }

    private MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents report their target class. Implicit ones, such as the chooser or a
        // settings action, report their action.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private boolean lockRunning() {
        // Reads the private field by its name, so renaming it in LockWindowManager breaks this
        // helper.
        return ReflectionHelpers.<AtomicBoolean>getField(LockWindowManager.getInstance(), "running").get();
    }

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The process start with the lock enabled: App.onCreate as Android runs it. */
    private void processStart() {
        // Enabling the lock and the overlay permission first makes onCreate take the path that
        // starts the service and schedules the lock. Dropping earlier started services lets the
        // next assertion see the one this call starts.
        settings.setEnableLockScreen(true);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        app.onCreate();
    }

    @Test
    public void processStart_setsUpStartsTheServiceAndLocksTenSecondsLater() {
        processStart();
        assertSame(app, AppContextHolder.getInstance().getContext());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(AppConfig.getInstance().getConfig() instanceof SkinConfig);
        settings.setUseEnglishLanguageEnable(true);
        // LocaleHelper follows the English setting as it stands when called, after onCreate has
        // run.
        assertTrue(LocaleHelper.isEnglish());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, LockNotificationService.class)));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Nothing is attached at 9900 ms. After 100 ms more, at 10000 ms, the lock view is
        // attached.
        idle(9900);
        assertFalse(LockWindowManager.getInstance().isViewAttached());
        idle(100);
        assertTrue(LockWindowManager.getInstance().isViewAttached());
    }

    @Test
    public void splash_cancelsTheScheduledLockAndEndsAtTheSignatureCheck() {
        processStart();
        // Consent given earlier: past the check the splash would open MainActivity after 1.5 s.
        app.getSharedPreferences("privacy", 0).edit().putBoolean("accepted", true).commit();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The splash finishes during setup and starts nothing. Ten seconds later the lock
        // scheduled by processStart is still not attached, so the splash cancelled it.
        assertTrue(splash.isFinishing());
        idle(10000);
        assertFalse(LockWindowManager.getInstance().isViewAttached());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void lockSwitch_asksForOverlay_startsAndStopsTheLock_showsTheSavedState() {
        MainActivity main = startMain();
        click(main, R.id.lock_screen_off_image);
        // Without the overlay permission, the click asks for it and leaves the lock disabled.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertFalse(settings.isEnableLockScreen());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The lock is switched on, the service started and the manager running only once posted
        // work has run, so the test idles for a second.
        idle(1000);
        assertTrue(settings.isEnableLockScreen());
        assertTrue(main.findViewById(R.id.lock_screen_off_image).isSelected());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(lockRunning());

        // The second click turns the lock off and stops the service. The third turns it back on
        // directly, since the overlay is now allowed.
        click(main, R.id.lock_screen_off_image);
        assertFalse(settings.isEnableLockScreen());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(lockRunning());

        click(main, R.id.lock_screen_off_image);
        assertTrue(settings.isEnableLockScreen());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(lockRunning());
        // A fresh MainActivity shows the saved on state.
        assertTrue(startMain().findViewById(R.id.lock_screen_off_image).isSelected());
    }

    @Test
    public void passwordSwitch_opensPasswordScreenWithoutPassword_togglesWithOne() {
        MainActivity main = startMain();
        click(main, R.id.enable_password_layout);
        // With no password saved, the switch opens PasswordActivity instead of toggling.
        assertEquals(PasswordActivity.class.getName(), nextStarted(main));
        // The password screen saves one; back on the main screen the switch is on.
        settings.setUnlockPasswordCopy("1234");
        main = startMain();
        assertTrue(main.findViewById(R.id.enable_password_switch).isSelected());
        // With a password saved, each click only flips password unlock and starts no screen.
        click(main, R.id.enable_password_layout);
        assertFalse(settings.isPasswordUnlock());
        click(main, R.id.enable_password_layout);
        assertTrue(settings.isPasswordUnlock());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void notificationSwitch_opensListenerSettingsWithoutAccess_savedWithIt() {
        MainActivity main = startMain();
        click(main, R.id.hide_notification_layout);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", request.intent.getAction());
        assertEquals(101, request.requestCode);
        assertFalse(settings.isNotificationEnable());

        // Listing this app's listener in the secure setting is what counts as access. Replaying
        // the result then turns notifications on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, LockNotificationService.class).flattenToString());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(settings.isNotificationEnable());
        assertTrue(main.findViewById(R.id.hide_notification_switch).isSelected());
        click(main, R.id.hide_notification_layout);
        assertFalse(settings.isNotificationEnable());
    }

    @Test
    public void randomWallpaperIsSaved_disableSystemLockOpensSecuritySettings() {
        MainActivity main = startMain();
        click(main, R.id.random_wallpaper_layout);
        assertTrue(settings.isRandomWallpaper());
        assertTrue(main.findViewById(R.id.random_wallpaper_switch).isSelected());
        click(main, R.id.disable_system_lock_layout);
        // Turning off the system lock sends the user to the system's set-new-password action.
        assertEquals("android.app.action.SET_NEW_PASSWORD", nextStarted(main));
    }

    @Test
    public void rowsOpenTheirScreens_shareOpensChooser_promoOpensStoreOrApp() {
        MainActivity main = startMain();
        click(main, R.id.lock_wallpaper_image);
        assertEquals(ActivitySkin.class.getName(), nextStarted(main));
        click(main, R.id.lock_style_image);
        assertEquals(ActivityStyle.class.getName(), nextStarted(main));
        click(main, R.id.setting_layout);
        assertEquals(SettingActivity.class.getName(), nextStarted(main));
        click(main, R.id.lock_screen_clock_format_layout);
        assertEquals(LockScreenLayoutActivity.class.getName(), nextStarted(main));
        click(main, R.id.share_image);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(main));

        click(main, R.id.app_wall_layout);
        // Without the promoted app installed, the click opens its store listing.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=weather.local.weather.forecast.channel",
                store.getDataString());
        ComponentName weather = new ComponentName("weather.local.weather.forecast.channel", "weather.Main");
        // After a launcher activity is registered for that package, the same click launches the
        // app itself.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weather);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weather, launcher);
        click(main, R.id.app_wall_layout);
        assertEquals(weather.getClassName(), nextStarted(main));
    }

    @Test
    public void thePulledMainListSpringsBackWhenTheGestureIsTakenAway() {
        View content = ((ViewGroup) startMain().findViewById(R.id.scroll_view)).getChildAt(0);
        View scroll = (View) content.getParent();
        int top = content.getTop();
        long t = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moving from y 100 to y 300 pulls the content down. A cancel with no up event returns it
        // to its starting top at once, with no idling.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertTrue(content.getTop() > top);
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 100, 300, 0));
        assertEquals(top, content.getTop());
    }

    @Test
    public void badgeShownOnSkinUpdate_clearedByOpeningWallpapers_backLeaves() {
        MainActivity main = startMain();
        View badge = main.findViewById(R.id.lock_wallpaper_image_tip);
        assertEquals(View.GONE, badge.getVisibility());
        // Posting a Widget event on the default EventBus shows the badge. Opening wallpapers hides
        // it and saves the tip as off.
        EventBus.getDefault().post(new Widget());
        assertEquals(View.VISIBLE, badge.getVisibility());
        click(main, R.id.lock_wallpaper_image);
        assertEquals(View.GONE, badge.getVisibility());
        assertFalse(settings.isShowWallpaperTip());

        // A back key down and up finishes the main screen.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
