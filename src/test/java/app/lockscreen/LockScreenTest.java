/*
 * Robolectric tests that drive the lock screen through its real entry points (services,
 * broadcasts, receivers and activities) and inspect the overlay window it adds. setUp resets the
 * singletons and the EventBus by reflection, so every test starts from fresh state with the lock
 * enabled. showLock starts LockWindowManager and sends screen-off. lockWindow advances the main
 * looper and returns the overlay view or null. slide, enterPin and draw feed touch or click input,
 * then advance the looper so animations and posted work finish. Most checks read whether
 * lockWindow is null to tell a shown lock from an unlocked or hidden one.
 */
package app.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.common.activity.LockActivity;
import com.android.common.activity.LockScreenLayoutActivity;
import com.android.common.service.BootReceiver;
import com.android.common.service.LockNotificationService;
import com.android.common.service.LockService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ads.VibratorHelper;
import app.helpers.AppUtils;
import app.util.AppContextHolder;
import battery.BatteryManager;
import lockscreen.LockScreenSettings;
import lockscreen.MinuteTimer;
import pincode.PinHasher;
import signal.SignalManager;
import tool.keypad.locker.lockscreen.R;
import wifi.signal.WifiSignalMonitor;

/**
 * The lock screen's jobs, each from its start: arm, show on screen-off, slide, password,
 * notifications, flashlight/camera, calls, boot.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * The Robolectric application, used as the context for services, broadcasts and window
     * lookups.
     */
    private Application app;
    private LockScreenSettings settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This is initialised before any singleton is rebuilt, because SignalManager's constructor
        // fetches its context from AppContextHolder.
        AppContextHolder.getInstance().init(app);
        // The singletons outlive a test in Robolectric's class loader; each test starts afresh.
        for (Class<?> c : new Class<?>[]{LockWindowManager.class, LockScreenSettings.class, MinuteTimer.class,
                BatteryManager.class, SignalManager.class, WifiSignalMonitor.class, VibratorHelper.class}) {
            // Every listed class must keep a static field named exactly instance; otherwise
            // getDeclaredField throws and every test fails in setup.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The null receiver addresses the static field, and the next getInstance call then
            // builds a new object.
            f.set(null, null);
        }
        // Clearing EventBus's default instance drops subscribers that earlier tests left
        // registered.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Fetched after the reset, so these writes reach the instance the code under test will
        // read.
        settings = LockScreenSettings.getInstance();
        settings.setEnableLockScreen(true);
    }

    private View lockWindow() {
        // Idling first lets posted work, such as adding the lock view, finish before the window
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View v : views) {
            // Only the lock uses the overlay window type, so activity windows a test builds are
            // skipped. A null result means no lock is up.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) return v;
        }
        return null;
    }

    private View showLock() {
        // start must come before the broadcast, because it registers the screen-off receiver the
        // broadcast has to reach.
        LockWindowManager.getInstance().start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        return lockWindow();
    }

    /** Drags from the middle of the bottom area by (dx, dy) and lets the slide animation end. */
    private void slide(View lock, float dx, float dy) {
        View slide = lock.findViewById(R.id.slide_layout);
        View bottom = lock.findViewById(R.id.bottom_layout);
        int[] at = new int[2];
        bottom.getLocationInWindow(at);
        // The drag starts at the centre of bottom_layout in window coordinates. For example, a
        // view at (0, 1600) sized 1080 by 200 gives (540, 1700).
        float x = at[0] + bottom.getWidth() / 2f;
        float y = at[1] + bottom.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The sequence is DOWN, a MOVE halfway at 50 ms, and UP at the full offset at 100 ms. With
        // dy 400 from y 1700, the MOVE lands at 1900 and the UP at 2100.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // 500 ms of looper time lets the slide animation, and any unlock it triggers, finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void enterPin(View lock, String digits) {
        int[] ids = {R.id.pin_digit_0, R.id.pin_digit_1, R.id.pin_digit_2, R.id.pin_digit_3, R.id.pin_digit_4,
                R.id.pin_digit_5, R.id.pin_digit_6, R.id.pin_digit_7, R.id.pin_digit_8, R.id.pin_digit_9};
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its index, so '7' clicks ids[7]. Any non-digit
            // character indexes outside the array and throws.
            lock.findViewById(ids[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Draws a pattern through the given dots (1 to 9, row by row) and lifts the finger. */
    public static void draw(View pattern, int... dots) {
        // Reads the pattern view's private dots field, a 3 by 3 grid of dot bounds, so renaming
        // that field breaks this helper.
        RectF[][] grid = ReflectionHelpers.getField(pattern, "dots");
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot n sits at row (n - 1) / 3 and column (n - 1) % 3. For example, 6 gives row 1,
            // column 2, and 1 gives row 0, column 0.
            RectF dot = grid[(dots[i] - 1) / 3][(dots[i] - 1) % 3];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, action, dot.centerX(), dot.centerY(), 0));
        }
        // The finger lifts on the last dot. An empty dots array fails here with index -1.
        RectF last = grid[(dots[dots.length - 1] - 1) / 3][(dots[dots.length - 1] - 1) % 3];
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, last.centerX(), last.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void armStartsTheServiceAndListensForScreenOff() {
        AppUtils.startLockService();
        // Robolectric only records the start request, so the service is then built by hand from
        // that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        LockService service = Robolectric.buildService(LockService.class, started).create().startCommand(0, 1).get();
        // The foreground notification's tap must reopen the app's launcher activity through an
        // immutable PendingIntent.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), tap.getComponent());

        LockWindowManager.getInstance().start();
        // After start, the app holds a receiver for screen-off, the broadcast showLock relies on.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }

    @Test
    public void screenOffShowsTheLockAsTheDisplaySettingsSay() {
        settings.setLockScreenClockFormat(2);
        settings.setLockScreenOwnerEnable(true);
        settings.setLockScreenOwnerText("Owner line");
        settings.setLockScreenWifiEnable(false);

        // The settings were written before the lock is shown, so the window is built from them.
        View lock = showLock();

        assertNotNull(lock);
        TextView owner = lock.findViewById(R.id.owner);
        assertEquals("Owner line", owner.getText().toString());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.custom_status_bar).getVisibility());
        // BatteryManager was reset in setUp, so the lock and this check read the same fresh level.
        assertEquals(app.getString(R.string.precent_format, BatteryManager.getInstance().getState().getLevel()),
                ((TextView) lock.findViewById(R.id.battery_text)).getText().toString());
        // With the wifi display off, its icon is removed from the layout, not just made invisible.
        assertEquals(View.GONE, lock.findViewById(R.id.wlan_icon).getVisibility());
        // The clock digits are images, so a drawable on the first digit shows the clock was
        // rendered.
        assertNotNull(((android.widget.ImageView) lock.findViewById(R.id.lock_time_num1)).getDrawable());

        // A layout picked on the clock screen redraws the clock as the display switches say.
        settings.setLockScreenClockEnable(false);
        // Picking example_1 must reach the lock already on screen. With the clock switch off, its
        // time view turns invisible without the lock being shown again.
        Robolectric.buildActivity(LockScreenLayoutActivity.class).setup().get().findViewById(R.id.example_1).performClick();
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.time).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePasswordPageLiesOverABlurredCopyOfTheWallpaper() throws Exception {
        Bitmap stripes = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 480; y++) {
                // Stripes 6 pixels wide alternate: x 0 to 5 is dark and 6 to 11 is light, so the
                // sharp image has a hard edge every 6 pixels.
                stripes.setPixel(x, y, x / 6 % 2 == 0 ? Color.DKGRAY : Color.LTGRAY);
            }
        }
        File file = new File(app.getFilesDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the file holds exactly these
            // pixels.
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.setSetWallpaper(file.getPath());
        View lock = showLock();
        ImageView wallpaper = lock.findViewById(R.id.wallpaper);
        ImageView blur = lock.findViewById(R.id.blur_wallpaper);
        // Loading and blurring may finish off the main looper. The loop therefore sleeps in real
        // time and idles the looper until both views have a drawable, failing after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; wallpaper.getDrawable() == null || blur.getDrawable() == null; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing any color filter on the blur view lets the brightness check compare the pixels
        // alone.
        blur.clearColorFilter();
        double[] sharp = stepAndBrightness(wallpaper);
        double[] soft = stepAndBrightness(blur);
        // The blur must cut the mean neighbour step more than tenfold; for example, a sharp value
        // of 22.5 needs a soft value below 2.25.
        assertTrue(soft[0] * 10 < sharp[0]);
        // Mean brightness may differ by at most 15 of 255 levels, so the blur must neither darken
        // nor lighten the picture.
        assertEquals(sharp[1], soft[1], 15);
    }

    /** The mean step between horizontal neighbours and the mean brightness of what the view draws. */
    private static double[] stepAndBrightness(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        double step = 0;
        double sum = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                // Green serves as the grey level because grey pixels have equal channels. DKGRAY
                // to LTGRAY is a jump from 0x44 to 0xCC, which is 136.
                int grey = Color.green(drawn.getPixel(x, y));
                sum += grey;
                // Column 0 has no left neighbour and adds nothing, yet it still counts in the
                // divisor. Unscaled 320-wide stripes have 53 edges per row, giving 53 × 136 / 320,
                // about 22.5.
                step += x > 0 ? Math.abs(grey - Color.green(drawn.getPixel(x - 1, y))) : 0;
            }
        }
        // A view with zero width or height makes createBitmap throw, so the view must already be
        // laid out.
        int pixels = drawn.getWidth() * drawn.getHeight();
        return new double[]{step / pixels, sum / pixels};
    }

    @Test
    public void slideUnlocksOnlyFarEnoughInTheChosenDirection() {
        settings.setSlideToUnlockStyle(1); // down
        // Vibration and sound index 3 are switched on so the unlock feedback can be observed.
        settings.setVibration(true);
        settings.setSoundIndex(3);
        boolean[] played = {false};
        // The provider is consulted when a player gets a source, so its call marks that a sound
        // was loaded. It answers with a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played[0] = true;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // A running LockActivity that the unlock must finish.
        ActivityController<LockActivity> activity = Robolectric.buildActivity(LockActivity.class).setup();
        View lock = showLock();

        slide(lock, 0, -400); // wrong direction
        slide(lock, 0, 100);  // too short
        assertNotNull(lockWindow());

        // A 400 px downward drag passes the threshold that 100 px did not.
        slide(lock, 0, 400);
        assertNull(lockWindow());
        assertEquals(500L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(played[0]);
        assertTrue(activity.get().isFinishing());
    }

    @Test
    public void withAPasswordTheSlideAsksForItAndOnlyTheRightOneUnlocks() {
        settings.setPasswordUnlock(true);
        settings.setPinOrPattern(true);
        settings.set4DigitPassword(true);
        // PIN mode with four digits. The stored value is PinHasher.hash of the digits as
        // one-character strings.
        settings.setUnlockPassword(PinHasher.hash(Arrays.asList("1", "2", "3", "4")));
        View lock = showLock();

        // With a password set, an upward slide opens the entry page instead of unlocking.
        slide(lock, 0, -400);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_view).getVisibility());
        enterPin(lock, "9999");
        assertNotNull(lockWindow());
        // A wrong PIN keeps the lock up and puts the wrong-password text in the title.
        assertEquals(app.getString(R.string.pin_wrong_password), ((TextView) lock.findViewById(R.id.pin_title)).getText().toString());

        lock.findViewById(R.id.pin_prompt).performClick(); // cancel on empty input
        // Cancelling returns to the slide page and hides the entry page.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.slide_layout).getVisibility());
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.lock_view).getVisibility());

        slide(lock, 0, -400);
        lock.findViewById(R.id.pin_forgot).performClick();
        // The forgot view starts an activity. That intent is fed to a real LockActivity, which
        // must then start the emergency dialer.
        Intent forgot = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(LockActivity.class, forgot).setup();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(lockWindow()); // hidden while the dialer is up
        // showLockScreen puts the lock back, as happens when the dialer is left.
        LockWindowManager.getInstance().showLockScreen();
        lock = lockWindow();
        slide(lock, 0, -400);

        // The right PIN, entered on the reshown window, unlocks.
        enterPin(lock, "1234");
        assertNull(lockWindow());

        settings.setPinOrPattern(false);
        // Pattern mode stores the dot numbers comma-joined, here 1, 2, 3, 6, exactly as written.
        settings.setUnlockPassword("1,2,3,6");
        lock = showLock();
        slide(lock, 0, -400);
        View pattern = lock.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        // A pattern that is only a prefix of the stored one is rejected.
        draw(pattern, 1, 2, 3);
        assertNotNull(lockWindow());
        draw(pattern, 1, 2, 3, 6);
        // Looper time lets the unlock after a correct pattern complete before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(lockWindow());
    }

    @Test
    public void postedNotificationsShowOnTheLockAndATapOpensOne() {
        settings.setNotificationEnable(true);
        LockNotificationService service = Robolectric.buildService(LockNotificationService.class).create().get();
        // onListenerConnected is called by hand, as the system would call it after binding the
        // listener.
        service.onListenerConnected();
        View lock = showLock();
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent("other.app.OPEN"), PendingIntent.FLAG_IMMUTABLE);
        SpannableString title = new SpannableString("Hello");
        // The bold span checks that the row shows the title's text, Hello.
        title.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("There")
                .setSmallIcon(R.drawable.ic_notifiation).setContentIntent(open).build();
        shadowOf(service).addActiveNotification("other.app", 7, n);
        // The shadow's active list yields the StatusBarNotification the system would pass to
        // onNotificationPosted.
        StatusBarNotification sbn = service.getActiveNotifications()[0];

        service.onNotificationPosted(sbn);
        RecyclerView list = lock.findViewById(R.id.notification_recyclerView);
        // Idling lets the posted row reach the adapter and be laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Hello", ((TextView) row.findViewById(R.id.notification_title)).getText().toString());

        row.findViewById(R.id.notification_open).performClick();
        // Opening a notification hides the lock, fires its content intent and cancels it, leaving
        // no active notification.
        assertNull(lockWindow());
        assertEquals("other.app.OPEN", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void notificationRowsClearAndOpenTheirSettings() {
        settings.setNotificationEnable(true);
        LockNotificationService service = Robolectric.buildService(LockNotificationService.class).create().get();
        service.onListenerConnected();
        Notification n = new Notification.Builder(app, "c").setContentTitle("Hi").setSmallIcon(R.drawable.ic_notifiation).build();
        shadowOf(service).addActiveNotification("one.app", 1, n);
        shadowOf(service).addActiveNotification("two.app", 1, n); // the same id in other packages
        shadowOf(service).addActiveNotification("three.app", 1, n);
        StatusBarNotification first = service.getActiveNotifications()[0];
        View lock = showLock(); // the service reloads the active notifications for the shown lock
        RecyclerView list = lock.findViewById(R.id.notification_recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Three packages sharing one id still give three rows, so rows are not told apart by id
        // alone.
        assertEquals(3, list.getAdapter().getItemCount());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.single_clear).performClick();
        // Clearing a row cancels that notification with the system.
        assertEquals(2, service.getActiveNotifications().length);
        service.onNotificationRemoved(first); // what the system reports after the cancel
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // appInfos is read directly, so the test depends on that field staying visible. It must
        // track the two notifications that are left.
        assertEquals(2, service.appInfos.size());

        lock.findViewById(R.id.clear).performClick();
        // Clear cancels every active notification and empties the list.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(0, list.getAdapter().getItemCount());

        shadowOf(service).addActiveNotification("one.app", 4, n);
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // A row's settings button hides the lock and opens that package's notification settings.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.single_setting).performClick();
        assertNull(lockWindow());
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settingsIntent.getAction());
        assertEquals("one.app", settingsIntent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aGroupSplitsIntoRowsThatUpdateInPlaceAndMergesBack() {
        settings.setNotificationEnable(true);
        LockNotificationService service = Robolectric.buildService(LockNotificationService.class).create().get();
        View lock = showLock();
        RecyclerView list = lock.findViewById(R.id.notification_recyclerView);
        for (String title : new String[]{"First", "Second", "First again"}) {
            // All three come from one package. Second has id 2, and the other two share id 1, so
            // First again replaces First.
            int id = title.equals("Second") ? 2 : 1;
            shadowOf(service).addActiveNotification("one.app", id, new Notification.Builder(app, "c")
                    .setContentTitle(title).setSmallIcon(R.drawable.ic_notifiation).build());
            StatusBarNotification[] posted = service.getActiveNotifications();
            service.onNotificationPosted(posted[posted.length - 1]);
            // 400 ms lets row animations finish before the rows are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            if (id == 2) { // two notifications of one app: one group row; its content splits it
                assertEquals(1, list.getAdapter().getItemCount());
                list.getLayoutManager().findViewByPosition(0).findViewById(R.id.group_content).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                // Splitting shows a header row carrying expand_app_name, then one row per
                // notification: three in all.
                assertEquals(3, list.getAdapter().getItemCount());
                assertNotNull(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.expand_app_name));
            }
        }
        // After the split, row 1 shows the replacing notification's text.
        assertEquals("First again", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.notification_title)).getText().toString());

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.expand_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The header's expand_layout merges the rows back into one group row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.group_content));
    }

    @Test
    public void longPressesTurnOnTheFlashlightAndOpenTheCamera() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // A flash feature and camera 0 make a torch available to the lock.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        View lock = showLock();

        lock.findViewById(R.id.slide_flash_light).performLongClick();
        // Long-pressing the flashlight key turns the torch on.
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        lock.findViewById(R.id.slide_camera).performLongClick();
        // Long-pressing the camera key turns the torch off, hides the lock and starts the
        // still-image camera.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertNull(lockWindow());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void bootStartsTheAppWhichShowsTheLockTenSecondsLater() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The manifest must route BOOT_COMPLETED to BootReceiver as its first receiver.
        assertEquals(BootReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        // onReceive is called directly, since no boot happens under Robolectric.
        new BootReceiver().onReceive(app, boot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(lockWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The lock appears between 9 and 10 seconds after boot, which pins the delay to within one
        // second.
        assertNotNull(lockWindow());
    }

    @Test
    public void aCallHidesTheLockUntilItEnds() {
        // Call-state tracking needs the phone-state permission, so it is granted before the
        // service starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        assertNotNull(showLock());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call removes the lock window.
        assertNull(lockWindow());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertNull(lockWindow()); // home during the call

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Ending the call must bring the lock back, since slide would fail on a null window
        // otherwise. With no slide style set, an upward 400 px slide unlocks.
        slide(lockWindow(), 0, -400);
        assertNull(lockWindow());

        // A call after the unlock ends with the phone still unlocked.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(lockWindow());
    }
}
