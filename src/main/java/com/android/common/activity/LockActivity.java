/*
 * A full-screen activity shown over the keyguard that opens the camera or the emergency dialer
 * from the lock screen and then brings the lock screen back. Intent extras set two one-shot flags.
 * onResume launches the requested app, sets pendingUnlock and hides the lock screen window; the
 * next onResume, after that app is left, shows the lock screen again and finishes. A
 * FinishLockEvent on the event bus closes the activity at any time, and back presses are ignored.
 */
package com.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.ijoysoftlib.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.lockscreen.LockWindowManager;
import app.notify.FinishLockEvent;

import tool.keypad.locker.lockscreen.R;

public class LockActivity extends BaseActivity {
    private boolean openCameraOnResume;
    private boolean openEmergencyOnResume;
    private ImageView wallpaper;
    /**
     * True while the camera or dialer launched from here is in front; the next resume consumes it.
     */
    private boolean pendingUnlock;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        applyFullscreenFlags(this.getWindow());

        this.openCameraOnResume = this.getIntent().getBooleanExtra("isOpenCamera", false);
        this.openEmergencyOnResume = this.getIntent().getBooleanExtra("isOpenEmergency", false);

        // These flags let the window appear above the keyguard, dismiss it and wake the screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        this.getWindow().setBackgroundDrawableResource(R.color.transparent);

        wallpaper = findViewById(R.id.wallpaper);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. Launch errors
     * are dropped, and only the emergency path is requested here.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent i = new Intent(context, LockActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("isOpenEmergency", true);
            context.startActivity(i);
        } catch (Exception exception) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishLock(FinishLockEvent event) {
        this.finish();
    }

    /**
     * Empty so that back cannot leave the lock flow.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent cancels any pending return and replaces both flags; onResume runs
        // afterwards and acts on them.
        this.pendingUnlock = false;
        this.openCameraOnResume = intent.getBooleanExtra("isOpenCamera", false);
        this.openEmergencyOnResume = intent.getBooleanExtra("isOpenEmergency", false);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.pendingUnlock) {
            this.pendingUnlock = false;
            // Coming back from the launched app: the lock screen is restored and this activity
            // closes.
            LockWindowManager.getInstance().showLockScreen();
            this.finish();
        } else if (this.openCameraOnResume) {
            try {
                // Set before launching, so that the resume after the camera closes takes the
                // restore branch.
                this.pendingUnlock = true;
                Intent i = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                LockWindowManager.getInstance().hideLockScreen();
            } catch (Exception e) {
            }
        } else if (this.openEmergencyOnResume) {
            try {
                this.pendingUnlock = true;
                Intent i = new Intent();
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction("com.android.phone.EmergencyDialer.DIAL");
                startActivity(i);
                // Hiding waits 500 ms after the dialer starts and is posted through the wallpaper
                // view, whereas the camera branch hides the lock screen at once.
                wallpaper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LockWindowManager.getInstance().hideLockScreen();
                    }
                }, 500);
            } catch (Exception e) {
            }
        }
    }

    private void applyFullscreenFlags(Window window) {
        if (window == null) {
            return;
        }
        // Before KitKat only the fullscreen window flag is applied. From KitKat on, immersive
        // system UI flags hide the navigation bar, and the layout flags let content extend under
        // the system bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(8);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams params = window.getAttributes();
            int flag = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            params.systemUiVisibility = flag;
            window.setAttributes(params);
        }
    }
}
