/*
 * Robolectric tests for the settings screens, each reached from MainActivity's settings control
 * through SettingActivity. Child screens opened for a result are built from the intent
 * SettingActivity recorded, a choice is clicked, and receiveResult replays the return so
 * SettingActivity can refresh its label. Saved values are checked on LockScreenSettings, which
 * setUp rebuilds together with LockWindowManager. Other tests cover the system side: the
 * write-settings grant, the phone-state permission with its denied path through the app settings,
 * wake locks raised by notifications, and the picker dialog.
 */
package com.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.common.service.LockNotificationService;
import com.android.common.service.LockService;
import com.android.common.view.CustomToolbarLayout;
import com.android.common.view.SlideLayout;
import com.android.lockscreen.activity.MainActivity;
import com.android.lockscreen.activity.RemoveAdActivity;
import com.ijoysoft.privacy.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import app.helpers.ClockFormatter;
import app.lockscreen.LockWindowManager;
import dialog.ItemPickerDialog;
import lockscreen.LockScreenSettings;
import tool.keypad.locker.lockscreen.R;
import update.UpdateManager;
import vip.VipManager;

/** The jobs of the settings screens, each from the main screen's settings control (or the screen nothing opens). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private Application app;
    private LockScreenSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The singletons keep the first Application they saw; each test has a new one.
        ReflectionHelpers.setStaticField(LockScreenSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(LockWindowManager.class, "instance", null);
        settings = LockScreenSettings.getInstance();
    }

    /** The start: MainActivity's settings control. */
    private SettingActivity startSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The settings screen is built from the intent MainActivity really started, so a change to
        // where that control leads fails here.
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * Clicks a row, takes the next start-for-result, and checks its target class. It returns the
     * record so the caller can build that screen and later replay its result with the same intent.
     */
    private ShadowActivity.IntentForResult openFromSettings(SettingActivity activity, int row, Class<?> screen) {
        activity.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void togglesAreSavedAndShownOnReturn() {
        // This array runs parallel to images and to saved: index i's row click must flip the state
        // shown by images[i] and stored by saved[i]. Reordering one array without the others
        // breaks the pairing.
        int[] rows = {R.id.apply_system_lock_wallpaper, R.id.setting_vibration, R.id.wake_lock_screen,
                R.id.system_status_bar, R.id.hide_pattern_draw_path, R.id.vibrate_when_input_password,
                R.id.use_english_language, R.id.hide_update_reminder};
        int[] images = {R.id.apply_system_lock_wallpaper_image, R.id.setting_vibration_image, R.id.wake_lock_screen_image,
                R.id.system_status_bar_image, R.id.hide_pattern_draw_path_image, R.id.vibrate_when_input_password_image,
                R.id.use_english_language_image, R.id.hide_update_reminder_switch};
        SettingActivity activity = startSettings();
        boolean[] before = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // The state is read before each click, so the test holds whatever default each setting
            // starts with.
            before[i] = activity.findViewById(images[i]).isSelected();
            activity.findViewById(rows[i]).performClick();
        }
        boolean[] saved = {settings.isSystemLockWallpaperEnable(), settings.isVibration(),
                settings.isLockScreenWakeForNotification(), settings.isSystemStatusBarEnable(),
                settings.isHidePatternDrawPathEnable(), settings.isVibrateWhenInputPasswordEnable(),
                settings.isUseEnglishLanguageEnable(), UpdateManager.getInstance().isHideReminder()};
        // A second SettingActivity shows state read afresh from saved settings, not from the first
        // instance's views.
        SettingActivity again = startSettings();
        for (int i = 0; i < rows.length; i++) {
            // For example, a toggle unselected before its click must now be true in settings and
            // selected on the reopened screen.
            assertEquals(!before[i], saved[i]);
            assertEquals(!before[i], again.findViewById(images[i]).isSelected());
        }
    }

    @Test
    public void aNotificationOnTheLockWakesTheScreenOnlyWhileTheWakeSwitchIsOn() {
        SettingActivity activity = startSettings();
        settings.setEnableLockScreen(true);
        settings.setNotificationEnable(true);
        LockNotificationService service = Robolectric.buildService(LockNotificationService.class).create().get();
        // buildService only creates the service, so the test calls the connection callback itself.
        service.onListenerConnected();
        LockWindowManager.getInstance().start();
        // The screen-off broadcast goes out after the lock manager has started so it can react,
        // and the idle delivers it. The power manager is then marked non-interactive, so only a
        // wake lock can bring the screen on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        Notification n = new Notification.Builder(app, "c").setContentTitle("Hi").setSmallIcon(R.drawable.ic_notifiation).build();
        // Two rounds, each with its own notification id. The first click turns waking on, so round
        // 1 must hold a wake lock. The second turns it off, so round 2 must not.
        for (int id = 1; id <= 2; id++) {
            activity.findViewById(R.id.wake_lock_screen).performClick(); // on, then off
            // Clearing the recorded wake locks keeps round 1's lock from being read in round 2.
            ShadowPowerManager.clearWakeLocks();
            shadowOf(service).addActiveNotification("other.app", id, n);
            // The array is indexed with id - 1 to pick the notification added in this round.
            service.onNotificationPosted(service.getActiveNotifications()[id - 1]);
            shadowOf(Looper.getMainLooper()).idle();
            PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
            assertEquals(id == 1, wake != null && wake.isHeld());
        }
    }

    @Test
    public void pickedSoundIsSavedAndShown() {
        SettingActivity activity = startSettings();
        ShadowActivity.IntentForResult next = openFromSettings(activity, R.id.setting_sound, SoundActivity.class);
        // Checks the request code the settings screen uses for the sound picker.
        assertEquals(1502, next.requestCode);
        SoundActivity sound = Robolectric.buildActivity(SoundActivity.class, next.intent).setup().get();
        ((ViewGroup) sound.findViewById(R.id.content)).getChildAt(3).performClick();
        // Clicking child 3 stores index 3. soundRawIds maps that index to R.raw.dream, whose name
        // R.string.dream is the label expected after the result.
        assertEquals(3, settings.getSoundIndex());
        assertEquals(R.raw.dream, SoundActivity.soundRawIds[settings.getSoundIndex()]);
        // The label refresh depends on this replayed result. Clicking in the child screen alone
        // does not update SettingActivity.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.dream), text(activity, R.id.setting_sound_name));
    }

    @Test
    public void slideAndNotificationStylesAreSavedAndShown() {
        SettingActivity activity = startSettings();
        ShadowActivity.IntentForResult slide = openFromSettings(activity, R.id.setting_slide_style, SlideStyleActivity.class);
        SlideStyleActivity slideStyle = Robolectric.buildActivity(SlideStyleActivity.class, slide.intent).setup().get();
        ((ViewGroup) slideStyle.findViewById(R.id.content)).getChildAt(2).performClick();
        // Child 2 of the slide list stores style 2, which the settings row names with
        // R.string.left.
        assertEquals(2, settings.getSlideToUnlockStyle());
        shadowOf(activity).receiveResult(slide.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.left), text(activity, R.id.setting_slide_style_name));

        ShadowActivity.IntentForResult style = openFromSettings(activity, R.id.setting_notification_style, NotificationStyleActivity.class);
        NotificationStyleActivity notificationStyle = Robolectric.buildActivity(NotificationStyleActivity.class, style.intent).setup().get();
        ((ViewGroup) notificationStyle.findViewById(R.id.content)).getChildAt(1).performClick();
        // Child 1 of the notification style list turns notification content on, shown as the
        // notification-and-content label.
        assertTrue(settings.isNotificationContentEnable());
        shadowOf(activity).receiveResult(style.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.show_notification_and_content), text(activity, R.id.setting_notification_style_value));
    }

    @Test
    public void screenDelayNeedsTheGrantThenIsSavedAndWrittenOnBack() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With the write-settings app op errored, the delay row sends the user to the system grant
        // screen instead of DelayActivity.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        SettingActivity activity = startSettings();
        activity.findViewById(R.id.setting_screen_delay).performClick();
        ShadowActivity.IntentForResult grant = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.intent.getAction());

        // Allowing the op makes the same row open DelayActivity for a result.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowActivity.IntentForResult next = openFromSettings(activity, R.id.setting_screen_delay, DelayActivity.class);
        DelayActivity delay = Robolectric.buildActivity(DelayActivity.class, next.intent).setup().get();
        ((ViewGroup) delay.findViewById(R.id.content)).getChildAt(4).performClick();
        // The delay is saved and written only on back. The toolbar's navigation control is found
        // as an ImageButton child and clicked.
        Toolbar toolbar = ((CustomToolbarLayout) delay.findViewById(R.id.custom_toolbar_layout)).getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Child 4 stands for five minutes: 5 * 60 * 1000 = 300000 ms, expected both in settings
        // and in the system screen-off timeout.
        assertEquals(5 * 60 * 1000, settings.getScreenDelay());
        assertEquals(5 * 60 * 1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void timeFormatFromThePicker() {
        SettingActivity activity = startSettings();
        activity.findViewById(R.id.setting_time_format).performClick();
        ItemPickerDialog dialog = (ItemPickerDialog) ShadowDialog.getLatestDialog();
        // The picker's ListView is the first child of the dialog's content view. Item 2 stores the
        // "12" format, the settings row shows it, ClockFormatter reports 12-hour time, and the
        // dialog closes.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).performItemClick(2);
        assertEquals("12", settings.getTimeFormatType());
        assertEquals("12", text(activity, R.id.setting_time_format_value));
        assertFalse(ClockFormatter.is24HourFormat());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void displaySwitchesAreSaved() {
        SettingActivity activity = startSettings();
        activity.findViewById(R.id.lock_screen_display).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        LockScreenDisplayActivity display = Robolectric.buildActivity(LockScreenDisplayActivity.class, next).setup().get();
        ViewGroup content = display.findViewById(R.id.content);
        // Nine rows are expected. Child 0 toggles the camera and child 8 toggles the unlock text.
        assertEquals(9, content.getChildCount());
        boolean camera = settings.isLockScreenCameraEnable();
        boolean unlockText = settings.isLockScreenUnlockTextEnable();
        content.getChildAt(0).performClick();
        content.getChildAt(8).performClick();
        assertEquals(!camera, settings.isLockScreenCameraEnable());
        assertEquals(!unlockText, settings.isLockScreenUnlockTextEnable());
        // A new SlideLayout reads the saved setting: the camera shows as VISIBLE when enabled and
        // INVISIBLE when not.
        SlideLayout lockScreen = new SlideLayout(display, null);
        assertEquals(!camera ? View.VISIBLE : View.INVISIBLE, lockScreen.findViewById(R.id.slide_camera).getVisibility());
    }

    @Test
    public void clockLayoutAndOwnerLine() {
        SettingActivity activity = startSettings();
        activity.findViewById(R.id.lock_screen_clock_format).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        LockScreenLayoutActivity layout = Robolectric.buildActivity(LockScreenLayoutActivity.class, next).setup().get();
        // Clicking example_4 stores clock format 3 and selects that sample. The week label then
        // shows the short weekday in upper case.
        layout.findViewById(R.id.example_4).performClick();
        assertEquals(3, settings.getLockScreenClockFormat());
        assertTrue(layout.findViewById(R.id.example_4).isSelected());
        assertEquals(ClockFormatter.getShortWeekday().toUpperCase(), text(layout, R.id.lock_week));

        layout.findViewById(R.id.lock_screen_owner_info).performClick();
        // The switch is clicked only when it is off, so the owner line ends up enabled whatever
        // the default.
        if (!layout.findViewById(R.id.owner_switch).isSelected()) {
            layout.findViewById(R.id.owner_switch).performClick();
        }
        EditText edit = layout.findViewById(R.id.owner_edit);
        edit.setText("An owner line longer than twenty");
        // The field keeps at most 20 characters, so "An owner line longer than twenty" is cut to
        // "An owner line longer", which is what OK saves.
        assertEquals(20, edit.length());
        layout.findViewById(R.id.ok).performClick();
        assertEquals("An owner line longer", settings.getLockScreenOwnerText());
        assertTrue(settings.isLockScreenOwnerEnable());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.owner).getVisibility());
        // A lock-screen layout built after saving shows the same owner line.
        TextView lockScreenOwner = new SlideLayout(layout, null).findViewById(R.id.owner);
        assertEquals(View.VISIBLE, lockScreenOwner.getVisibility());
        assertEquals("An owner line longer", lockScreenOwner.getText().toString());

        edit.setText("Other");
        // Cancel puts back the saved text and leaves the setting untouched.
        layout.findViewById(R.id.cancel).performClick();
        assertEquals("An owner line longer", edit.getText().toString());
        assertEquals("An owner line longer", settings.getLockScreenOwnerText());
    }

    @Test
    public void manageSubscriptionOpensTheUnpaidRemoveAdScreen() {
        SettingActivity activity = startSettings();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_subscription).getVisibility());
        activity.findViewById(R.id.manage_subscription).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        ManageSubscriptionActivity manage = Robolectric.buildActivity(ManageSubscriptionActivity.class, next).setup().get();
        // describe_2 stays hidden until icon_2 is clicked.
        assertEquals(View.GONE, manage.findViewById(R.id.describe_2).getVisibility());
        manage.findViewById(R.id.icon_2).performClick();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.describe_2).getVisibility());
        manage.findViewById(R.id.subscribe).performClick();
        Intent removeAd = shadowOf(manage).getNextStartedActivity();
        assertEquals(RemoveAdActivity.class.getName(), removeAd.getComponent().getClassName());
        // Building the screen runs its setup. Since nothing is bought, VIP stays off.
        Robolectric.buildActivity(RemoveAdActivity.class, removeAd).setup();
        assertFalse(VipManager.getInstance().isVip());
    }

    @Test
    public void privacyPhonePermissionAutoStartAndUpdate() {
        SettingActivity activity = startSettings();
        settings.setEnableLockScreen(true);
        activity.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View phoneRow = activity.findViewById(R.id.rsp_content);
        assertEquals(View.VISIBLE, phoneRow.getVisibility());
        phoneRow.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The test grants the permission at app level and then delivers the callback by hand. Once
        // granted, the row hides and LockService is started.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, phoneRow.getVisibility());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.setting_auto_start).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The badge is forced visible first, so the click can be seen to hide it.
        activity.findViewById(R.id.app_update_new_image).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.app_update_new).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.app_update_new_image).getVisibility());
    }

    @Test
    public void deniedPhonePermissionGoesThroughTheAppSettings() {
        SettingActivity activity = startSettings();
        settings.setEnableLockScreen(true);
        activity.findViewById(R.id.rsp_content).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Clearing the recorded starts leaves the app-settings intent as the next start-for-result
        // read below.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is idled before the start is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult appSettings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result is RESULT_CANCELED, yet the row hides and the service starts, so the recheck
        // goes by the granted permission, not the result code.
        shadowOf(activity).receiveResult(appSettings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, activity.findViewById(R.id.rsp_content).getVisibility());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void permissionGuideShowsAndClosesOnOk() {
        // The guide is built directly, with no screen leading to it. Its title formats the app
        // name into find_and_open_it.
        PermissionEnableGuideActivity guide = Robolectric.buildActivity(PermissionEnableGuideActivity.class).setup().get();
        assertEquals(app.getString(R.string.find_and_open_it, app.getString(R.string.app_name)), text(guide, R.id.title));
        guide.findViewById(R.id.ok).performClick();
        assertTrue(guide.isFinishing());
    }
}
