/*
 * Shows a full-screen overlay window as a custom lock screen when the screen turns off, and
 * removes it when the user slides away or unlocks, when a call starts, or when stop is called. One
 * lazily created instance owns the window parameters, the inflated view (held through a weak
 * reference), two broadcast receivers and a media player; start registers the receivers and the
 * status listeners, and stop removes them again. Battery, signal, Wi-Fi and minute callbacks
 * update the status bar and clock, but only while a view exists. A pending action (open a
 * notification, open a package's notification settings, or open the camera) is kept in fields and
 * carried out by performPendingAction, either at once or after password verification.
 * performPendingAction then vibrates, plays a sound and hides the overlay.
 */
package app.lockscreen;

import app.helpers.AppUtils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.common.activity.LockActivity;
import com.android.common.activity.SoundActivity;
import com.android.common.view.SlideLayout;
import com.android.ijoysoftlib.entity.AppInformation;
import com.android.ijoysoftlib.entity.NotificationInfo;
import com.android.lspasswordui.ParentLockView;

import app.util.LogUtils;
import app.util.MainExecutor;
import app.util.ScreenUtils;
import app.util.TimeLogUtil;
import app.util.AppContextHolder;

import app.ads.VibratorHelper;
import app.notify.FinishLockEvent;
import app.notify.LockScreenShowEvent;
import app.notify.NotifyMessage;
import app.skin2.SkinManager;
import lockscreen.LockScreenSettings;
import lockscreen.MinuteTimer;

import org.greenrobot.eventbus.EventBus;
import config.AppConfig;
import task.DelayedTaskRunner;
import permission.PermissionUtils;
import battery.BatteryListener;
import battery.BatteryManager;
import battery.BatteryState;
import password.PasswordCallback;
import image.ImageLoader;
import signal.SignalListener;
import signal.SignalManager;
import signal.SignalState;
import wifi.signal.WifiListener;
import wifi.signal.WifiSignalMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import tool.keypad.locker.lockscreen.R;

public class LockWindowManager implements BatteryListener, SignalListener, WifiListener,SlideLayout.SlideListener, PasswordCallback, MinuteTimer.MinuteListener {

    /**
     * Created in start and released and nulled in stop, so it is null outside that span; playSound
     * checks for this before use.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LockWindowManager instance;
    //锁屏view
    private WeakReference<View> lockViewRef;
    /**
     * Non-null only while registered: start creates a receiver only if this is null, and stop
     * unregisters it and sets it back to null.
     */
    private ScreenStateReceiver screenReceiver;
    private BroadcastReceiver dialogReceiver;
    /**
     * Stops start from registering the listeners and creating a media player a second time; stop
     * clears it.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set when a new view is added to the window and cleared only at the end of
     * performPendingAction; hideLockScreen leaves it set, so the overlay can come back after a
     * call or a system dialog.
     */
    private final AtomicBoolean visible = new AtomicBoolean(false);
    //键盘状态管理
    private KeyguardManager.KeyguardLock keyguardLock;
    private final WindowManager windowManager;
    //窗口参数
    private final WindowManager.LayoutParams layoutParams;
    private final KeyguardManager keyguardManager;
    /**
     * The pending action: performPendingAction checks this first, then pendingPackage, then
     * pendingCamera, and runs at most one; setLockViewState(0) clears all three.
     */
    private AppInformation appInformation;
    private String pendingPackage;
    private boolean pendingCamera;
    //是否来电
    private boolean inCall = false;

    /**
     * Filled from the display's real size, or from ScreenUtils when that gives no positive value.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Services come from the application context held by AppContextHolder, so that holder must
     * already have a context. The layout params are built once here and reused by every later
     * addView.
     */
    private LockWindowManager() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        keyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);

        initWindowParams();
    }

    /**
     * Width gets the smaller dimension and height the larger, so the window is portrait whichever
     * way the display was measured: a real size of 2400x1080 gives width 1080 and height 2400.
     */
    private void initWindowParams() {
        int apiVersion = Build.VERSION.SDK_INT;

        // The real size includes the areas under the system bars; if this branch is skipped or
        // yields zero, the check below falls back to ScreenUtils.
        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1 && windowManager != null) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        }

        // From Android O, apps that draw over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use the system alert type.
        if (apiVersion >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE is not set, so the window can take key focus, which the back key
        // listener in createLockView relies on.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        applySystemUiFlags();

        if (screenWidth <= 0 || screenHeight <= 0) {
            screenWidth = ScreenUtils.getScreenWidth(getContext());
            screenHeight = ScreenUtils.getScreenHeight(getContext());
        }

        layoutParams.width = Math.min(screenWidth, screenHeight);
        layoutParams.height = Math.max(screenWidth, screenHeight);
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.gravity = Gravity.TOP;

        // Lets the content extend into the display cutout area on the short edges.
        if (apiVersion >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    /**
     * True before any view has been made, after hideLockScreen has nulled the reference, or if the
     * referent has been collected. Every method that touches views checks this first.
     */
    private boolean isViewMissing() {
        WeakReference<View> ref = lockViewRef;

        return ref == null || ref.get() == null;
    }

    /**
     * 来电状态 隐藏锁屏界面
     */
    private void onCallState(int state) {
        // Ringing and off-hook both mark a call, remove the overlay and post FinishLockEvent.
        // Visible stays set, so the IDLE branch can bring the overlay back after the call.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // 挂断来电 恢复早先的锁屏状态
                LogUtils.log("WanKaiLog", "挂断来电");
                // An IDLE report with no call before it, or after a call that came while unlocked,
                // leaves the screen as it is.
                if (inCall && visible.get()) {
                    showLockScreen();
                }
                inCall = false;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                inCall = true;
                LogUtils.log("WanKaiLog", "来电");
                hideLockScreen();
                EventBus.getDefault().post(new FinishLockEvent());
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 means no sound: any sound that is playing is stopped and nothing starts. Any other
     * index selects an entry of SoundActivity.soundRawIds and must be within that array, because
     * the lookup happens outside the try.
     */
    private void playSound(int index) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (index == 0) {
            return;
        }
        AssetFileDescriptor assetFileDescriptor = getContext().getResources().openRawResourceFd(SoundActivity.soundRawIds[index]);
        if (assetFileDescriptor == null) {
            return;
        }
        try {
            // Reset returns a player that already played to the idle state, where setDataSource is
            // allowed. prepare blocks until the player is ready, and any failure is swallowed,
            // leaving silence.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            assetFileDescriptor.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * State 0 is the slide page: the password view is reset and hidden, the blur wallpaper becomes
     * transparent, and any pending action is dropped. State 1 shows the password view over a fully
     * opaque blur wallpaper and keeps the pending action for after verification. Other values do
     * nothing.
     */
    private void setLockViewState(int state) {
        if (isViewMissing()) return;
        final AppCompatImageView wallPaper = lockViewRef.get().findViewById(R.id.blur_wallpaper);
        final SlideLayout slideLayout = lockViewRef.get().findViewById(R.id.slide_layout);
        final ParentLockView parentLockView = lockViewRef.get().findViewById(R.id.lock_view);
        if (state == 0) {
            slideLayout.setVisibility(View.VISIBLE);
            parentLockView.reset();
            parentLockView.setVisibility(View.INVISIBLE);
            wallPaper.setAlpha(0.0f);
            appInformation = null;
            pendingPackage = null;
            pendingCamera = false;
            return;
        }
        if (state == 1) {
            slideLayout.setVisibility(View.INVISIBLE);
            parentLockView.setVisibility(View.VISIBLE);
            wallPaper.setAlpha(1.0f);
        }
    }

    /**
     * Whichever branch runs, and even when nothing was pending or the launch failed, the code
     * after the outer try always vibrates if enabled, plays the chosen sound, removes the overlay,
     * posts FinishLockEvent and clears visible.
     */
    private void performPendingAction() {
        try {
            if (appInformation != null) {
                // Only the first notification of the app is used. An empty list throws into the
                // outer catch, so the NotifyMessage post is skipped but the unlock steps below
                // still run.
                final NotificationInfo currentInfo = appInformation.getNotifications().get(0);
                final PendingIntent intent = currentInfo.getPendingIntent();
                if (intent != null) {
                    intent.send();
                } else {
                    // With no PendingIntent, the summary text is parsed as an intent URI and
                    // started as a new task; a parse or launch failure is ignored.
                    final String intentUri = currentInfo.getSummary();
                    if (!TextUtils.isEmpty(intentUri)) {
                        try {
                            final Intent i = Intent.parseUri(intentUri, 0);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(i);
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Posted only on the notification path, after the launch attempt. Then the field
                // is cleared so the same notification is not acted on again.
                EventBus.getDefault().post(new NotifyMessage(1, appInformation.getPackageName(), currentInfo));
                appInformation = null;
            } else if (!TextUtils.isEmpty(pendingPackage)) {
                AppUtils.openNotificationSettings(getContext(), pendingPackage);
                pendingPackage = null;
            } else if (pendingCamera) {
                try {
                    final Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception ignored) {
                }
                pendingCamera = false;
            }
        } catch (Exception ignored) {
        }
        // Vibration and sound happen on every unlock, including a plain slide with nothing
        // pending.
        if (LockScreenSettings.getInstance().isVibration()) {
            VibratorHelper.getInstance().vibrateFor(500L);
        }
        playSound(LockScreenSettings.getInstance().getSoundIndex());
        hideLockScreen();
        EventBus.getDefault().post(new FinishLockEvent());
        // Cleared last, so later call-idle or dialog-close events do not bring back the overlay
        // the user just dismissed.
        visible.set(false);
    }

    /**
     * Both conditions are required: the password option must be on, and at least one of the two
     * stored passwords must be non-empty. With the option on but both passwords empty, unlocking
     * goes ahead with no password.
     */
    private boolean isPasswordRequired() {
        return LockScreenSettings.getInstance().isPasswordUnlock()
                && (!TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPasswordCopy()) || !TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPassword()));
    }

    /**
     * Shared entry point for slide completion, showNotification, setPendingPackage and
     * requestCameraLaunch. With a password, it only switches to the password page, which does
     * nothing when no view exists; without one, the action runs at once.
     */
    private void handlePending() {
        try {
            if (isPasswordRequired()) {
                setLockViewState(1);
            } else {
                performPendingAction();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Inflated with no parent, because the window supplies the layout params when the view is
     * added. lockViewRef is set before the battery, signal and Wi-Fi callbacks below, because each
     * of them reads the view through it and returns early while it is missing.
     */
    @SuppressLint("InflateParams")
    private void createLockView() {
        final View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.activity_lock, null);
        lockViewRef = new WeakReference<>(inflatedView);
        inflatedView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On release of the back key, the view goes back to the slide page; returning
                // false lets other handlers see the event too.
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
                    setLockViewState(0);
                }
                return false;
            }
        });
        final AppCompatImageView blurWallpaper = inflatedView.findViewById(R.id.blur_wallpaper);
        blurWallpaper.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        // Starts transparent; onSlide fades it in and state 1 makes it opaque.
        blurWallpaper.setAlpha(0.0f);

        final View customStatusBar = inflatedView.findViewById(R.id.custom_status_bar);
        boolean enableSystemStatusBar = LockScreenSettings.getInstance().isSystemStatusBarEnable();
        // The custom bar shows only when the system status bar is off; INVISIBLE keeps its space
        // in the layout.
        customStatusBar.setVisibility(enableSystemStatusBar ? View.INVISIBLE : View.VISIBLE);

        final AppCompatImageView signalIcon = inflatedView.findViewById(R.id.signal_icon);
        final TextView simOperatorName = inflatedView.findViewById(R.id.sim_operator_name);
        final AppCompatImageView wlanIcon = inflatedView.findViewById(R.id.wlan_icon);
        final AppCompatImageView batteryIcon = inflatedView.findViewById(R.id.battery_icon);
        final TextView batteryText = inflatedView.findViewById(R.id.battery_text);

        final SlideLayout slideLayout = inflatedView.findViewById(R.id.slide_layout);
        slideLayout.setSlideListener(this);
        final ParentLockView parentLockView = inflatedView.findViewById(R.id.lock_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Keeps the system's forced dark mode from recoloring the password view.
            parentLockView.setForceDarkAllowed(false);
        }
        // The stored setting chooses between PIN and pattern input.
        parentLockView.switchToPinLock(LockScreenSettings.getInstance().isPinOrPattern());
        parentLockView.setIsLockScreen(true);
        parentLockView.setListener(this);

        // Pushes the current states through the same callbacks that handle later changes, so a new
        // view starts out up to date.
        onBatteryChanged(BatteryManager.getInstance().getState());
        onSignalChanged(SignalManager.getInstance().getState());
        onWifiStateChanged(WifiSignalMonitor.getInstance().getState());
        refreshWallpaper();

        batteryIcon.setVisibility(LockScreenSettings.getInstance().isLockScreenBatteryEnable() ? View.VISIBLE : View.GONE);
        batteryText.setVisibility(LockScreenSettings.getInstance().isLockScreenBatteryPercentageEnable() ? View.VISIBLE : View.GONE);
        signalIcon.setVisibility(LockScreenSettings.getInstance().isLockScreenSignalEnable() ? View.VISIBLE : View.GONE);
        simOperatorName.setVisibility(LockScreenSettings.getInstance().isLockScreenSignalEnable() ? View.VISIBLE : View.GONE);
        wlanIcon.setVisibility(LockScreenSettings.getInstance().isLockScreenWifiEnable() ? View.VISIBLE : View.GONE);
    }

    /**
     * Double-checked locking: only the first caller takes the lock and builds the instance.
     */
    public static LockWindowManager getInstance() {
        if (instance == null) {
            synchronized (LockWindowManager.class) {
                if (instance == null) {
                    instance = new LockWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Dereferences the weak reference without a check, so callers must test isViewMissing first,
     * as each caller here does.
     */
    private SlideLayout getSlideLayout() {
        return lockViewRef.get().findViewById(R.id.slide_layout);
    }

    /**
     * The parent is non-null only after windowManager.addView has attached the view.
     */
    public boolean isViewAttached() {
        return lockViewRef != null && lockViewRef.get() != null && lockViewRef.get().getParent() != null;
    }

    /**
     * Does nothing while the lock screen setting is off. The wallpaper refresh after
     * showLockScreen also reaches a view that was already attached, which showLockScreen only
     * resets.
     */
    public void onScreenOff() {
        if (LockScreenSettings.getInstance().isEnableLockScreen()) {
            showLockScreen();
            refreshWallpaper();
            EventBus.getDefault().post(new LockScreenShowEvent());
        }
    }

    /**
     * 调用相机
     */
    public void requestCameraLaunch() {
        // With no password, this opens the camera at once, unless a notification or package action
        // is pending, since those take priority.
        pendingCamera = true;
        handlePending();
    }

    /**
     * Returns before registering anything when the lock screen is disabled or already running.
     * running is set only at the end, after the receivers, the player and the four listeners are
     * in place.
     */
    public void start() {
        if (!LockScreenSettings.getInstance().isEnableLockScreen()) {
            return;
        }
        if (running.get()) {
            return;
        }
        if (LogUtils.DEBUG) {
            TimeLogUtil.resetTimer();
        }
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            //去电广播
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            getContext().registerReceiver(screenReceiver, filter);
        }
        if (dialogReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            dialogReceiver = new SystemDialogReceiver();
            getContext().registerReceiver(dialogReceiver, filter);
        }

        // A new player each time start passes its checks; stop releases it.
        mediaPlayer = new MediaPlayer();
        MinuteTimer.getInstance().addListener(this);
        BatteryManager.getInstance().addListener(this);
        SignalManager.getInstance().addListener(this);
        WifiSignalMonitor.getInstance().addListener(this);
        if (LogUtils.DEBUG) {
            TimeLogUtil.logElapsed("WanKaiLog: LockWindowManager onCreate");
        }
        running.set(true);
    }

    public void removeNotifications(String packageName) {
        // Does nothing while no view exists; nothing is queued for a later view.
        if (isViewMissing()) return;
        getSlideLayout().removeNotifications(packageName);
    }

    public void removeNotification(String packageName, int notificationId) {
        if (isViewMissing()) return;
        getSlideLayout().removeNotification(packageName, notificationId);
    }

    /**
     * Stores the notification and calls handlePending straight away: with no password, the
     * notification is opened and the overlay closes.
     */
    public void showNotification(AppInformation info) {
        appInformation = info;
        handlePending();
    }

    public void setNotifications(ArrayList<AppInformation> notifications) {
        if (isViewMissing()) return;
        getSlideLayout().setNotificationList(notifications);
    }

    /**
     * With no password and no notification pending, this opens the notification settings of the
     * named package at once.
     */
    public void setPendingPackage(String packageName) {
        pendingPackage = packageName;
        handlePending();
    }

    public void updateOwnerText() {
        if (isViewMissing()) return;
        getSlideLayout().updateOwnerText();
    }

    /**
     * 设置系统状态栏属性
     */
    public void applySystemUiFlags() {
        if (layoutParams == null) {
            return;
        }
        /* 需要添加以下属性：
         * SYSTEM_UI_FLAG_LAYOUT_STABLE
         * SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
         * SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
         */

        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // With the system status bar option off, the status bar is hidden as well.
        if (!LockScreenSettings.getInstance().isSystemStatusBarEnable()) {
            layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        int apiVersion = Build.VERSION.SDK_INT;

        if (apiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (apiVersion >= Build.VERSION_CODES.KITKAT) {
            layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        layoutParams.systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }

    /**
     * If the view is already attached, this only resets it to the slide page, which drops any
     * pending action. Otherwise it inflates a fresh view, adds it to the window and sets visible.
     * Any exception from inflation or addView is only logged, and visible stays as it was.
     */
    public void showLockScreen() {
        //显示锁屏
        LogUtils.log("WanKaiLog", "显示锁屏界面");
        try {
            if (isViewAttached()) {
                setLockViewState(0);
                return;
            }
            createLockView();
            windowManager.addView(lockViewRef.get(), layoutParams);
            visible.set(true);
            // Focus is requested on a later pass of the main executor, after the view is added;
            // the view may be gone by then, hence the check.
            MainExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (isViewMissing()) {
                        return;
                    }
                    lockViewRef.get().setFocusable(true);
                    lockViewRef.get().setFocusableInTouchMode(true);
                    lockViewRef.get().requestFocus();
                }
            });
        } catch (Exception ignored) {
            LogUtils.log("WanKaiLog", "显示锁屏界面错误");
        }

    }

    /**
     * A random skin or the saved wallpaper is used. An empty path falls back to the default. A
     * path outside the app assets falls back to the default when the storage permission is
     * missing, and the default is also saved, so later calls use it too.
     */
    public void refreshWallpaper() {
        if (isViewMissing()) {
            return;
        }
        AppCompatImageView wallpaper = lockViewRef.get().findViewById(R.id.wallpaper);
        AppCompatImageView blurWallpaper = lockViewRef.get().findViewById(R.id.blur_wallpaper);
        String wallpaperFile;
        if (LockScreenSettings.getInstance().isRandomWallpaper()) {
            wallpaperFile = SkinManager.getInstance().getRandomSkin().path;
        } else {
            wallpaperFile = LockScreenSettings.getInstance().getSetWallpaper();
        }
        if (TextUtils.isEmpty(wallpaperFile)) {
            wallpaperFile = AppConfig.getInstance().getDefaultWallpaper().path;
        } else if (!wallpaperFile.contains("android_asset") &&
                !PermissionUtils.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            wallpaperFile = AppConfig.getInstance().getDefaultWallpaper().path;
            LockScreenSettings.getInstance().setSetWallpaper(AppConfig.getInstance().getDefaultWallpaper().path);
        }
        ImageLoader.loadWallpaper(getContext(), wallpaperFile, ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()), wallpaper, blurWallpaper);
    }

    /**
     * Hides the overlay even when not running. Listeners, the player and the receivers are
     * released only when running is set, so calling this twice is harmless.
     */
    public void stop() {
        hideLockScreen();
        if (running.get()) {
            MinuteTimer.getInstance().removeListener(this);
            BatteryManager.getInstance().removeListener(this);
            SignalManager.getInstance().removeListener(this);
            WifiSignalMonitor.getInstance().removeListener(this);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (dialogReceiver != null) {
                getContext().unregisterReceiver(dialogReceiver);
                dialogReceiver = null;
            }
            if (screenReceiver != null) {
                getContext().unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        }
        running.set(false);
    }

    /**
     * Delegates the clock redraw to the slide layout while a view exists.
     */
    public void refreshLockView() {
        if (isViewMissing()) return;
        getSlideLayout().refreshClock();
    }

    @Override
    public void onSlide(float percent) {
        if (isViewMissing()) return;
        final AppCompatImageView blurWallpaper = lockViewRef.get().findViewById(R.id.blur_wallpaper);
        blurWallpaper.setAlpha(Math.min(1.0f, percent * 2.0f));
    }

    @Override
    public void onWifiStateChanged(wifi.signal.SignalState signalState) {
        if (isViewMissing()) return;
        final AppCompatImageView wlanIcon = lockViewRef.get().findViewById(R.id.wlan_icon);
        if (LockScreenSettings.getInstance().isLockScreenWifiEnable()) {
            if (signalState == null || !signalState.isConnected()) {
                wlanIcon.setVisibility(View.GONE);
            } else {
                wlanIcon.setVisibility(View.VISIBLE);
                wlanIcon.setImageResource(WifiSignalMonitor.getSignalIconRes(signalState));
            }
        }
    }

    @Override
    public void onSlideCompleted() {
        handlePending();
    }

    @Override
    public void onSignalChanged(SignalState signalState) {
        if (isViewMissing()) return;
        final AppCompatImageView signalIcon = lockViewRef.get().findViewById(R.id.signal_icon);
        signalIcon.setImageResource(SignalManager.getSignalIconRes(signalState));
        TextView simOperatorName = lockViewRef.get().findViewById(R.id.sim_operator_name);
        simOperatorName.setText(signalState.getOperatorName());
    }

    @Override
    public void onBatteryChanged(BatteryState batteryState) {
        if (isViewMissing()) return;
        final TextView batteryText = lockViewRef.get().findViewById(R.id.battery_text);
        final AppCompatImageView batteryIcon = lockViewRef.get().findViewById(R.id.battery_icon);
        batteryText.setText(getContext().getString(R.string.precent_format, batteryState.getLevel()));
        batteryIcon.setImageResource(BatteryManager.getBatteryIconRes(batteryState));
    }

    @Override
    public void onCancel() {
        setLockViewState(0);
    }

    @Override
    public void onPasswordSaved() {

    }

    @Override
    public void onVerifyUnlock() {
        DelayedTaskRunner.postDelayed("VerifyCompleteUnlockScreen", new Runnable() {
            @Override
            public void run() {
                performPendingAction();
            }
        }, 100L);
    }

    @Override
    public void onForgotPassword() {
        LockActivity.start(getContext());
    }

    @Override
    public void onFirstPasswordEntered() {

    }

    @Override
    public void onMinuteChange() {
        if (isViewMissing()) {
            return;
        }
        getSlideLayout().updateTimeDigits();
    }

    public void addNotification(String packageName, NotificationInfo info) {
        if (isViewMissing()) {
            return;
        }
        getSlideLayout().addNotification(packageName, info);
    }

    /**
     * 禁止键盘锁管理
     */
    public void disableKeyguard() {
        try {
            if (LockScreenSettings.getInstance().isEnableLockScreen()) {
                if (keyguardLock == null) {
                    keyguardLock = keyguardManager.newKeyguardLock("my_lock_screen");
                }
                keyguardLock.disableKeyguard();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Every service, resource and activity launch in this class goes through this application
     * context.
     */
    public Context getContext() {
        return AppContextHolder.getInstance().getContext();
    }

    /**
     * removeViewImmediate detaches the view synchronously. Clearing the reference afterwards makes
     * isViewMissing true, so the next showLockScreen inflates a new view. visible is not changed
     * here.
     */
    public void hideLockScreen() {
        LogUtils.log("WanKaiLog", "隐藏锁屏界面");
        if (isViewMissing()) {
            return;
        }
        if (isViewAttached()) {
            windowManager.removeViewImmediate(lockViewRef.get());
        }
        lockViewRef.clear();
        lockViewRef = null;
    }

    /**
     * Screen-off stops the minute timer and shows the overlay; screen-on starts the timer again so
     * the clock resumes updating. Other actions are ignored.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    MinuteTimer.getInstance().stop();
                    onScreenOff();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    MinuteTimer.getInstance().start();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles close-system-dialogs broadcasts, using their reason extra to decide whether to
     * re-show the overlay.
     */
    private class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Re-shows only for a non-empty reason while visible is set and no call is on. If
                // the window is still attached, showLockScreen only resets it to the slide page.
                if (!TextUtils.isEmpty(reason) && visible.get() && !inCall) {
                    showLockScreen();
                }
            }
        }
    }

    /**
     * 手机电话状态监听
     */
    public static class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            getInstance().onCallState(state);
        }
    }

    /**
     * 手机电话状态监听
     */
    public static class CallStateCallback
            extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {

        @Override
        public void onCallStateChanged(int state) {
            getInstance().onCallState(state);
        }
    }
}
