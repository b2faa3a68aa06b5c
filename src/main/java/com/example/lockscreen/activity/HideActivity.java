/*
 * Hosts the lock screen. When its window attaches, it creates a LockOverlayView, hands it to the
 * LockController singleton and starts the controller. If auto-rotation is on, it records that in
 * AppSettings and then switches rotation off. It listens for the "action_main_off" broadcast
 * through ScreenOffReceiver. On destroy it unregisters that receiver and turns auto-rotation back
 * on when AppSettings asks for it, while back and menu key presses are consumed throughout.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.example.lockscreen.util.AppSettings;
import com.example.lockscreen.util.LockController;
import com.example.lockscreen.view.LockOverlayView;

import tool.keypad.locker.lockscreen.R;

public class HideActivity extends Activity {
	private LinearLayout hideLayout;
	private LockOverlayView lockOverlay;

	private final BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(
			this);

	/**
	 * Writes 1 or 0 to the system ACCELEROMETER_ROTATION setting. The write is not wrapped in a
	 * try block, so any exception reaches the caller.
	 */
	private static void setAutoRotate(Context cts, boolean auto) {
		if (auto) {
			Settings.System.putInt(cts.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		} else {
			Settings.System.putInt(cts.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		lockOverlay = new LockOverlayView(this);
		LockController.getInstance(getApplicationContext()).attachOverlay(
				lockOverlay);
		LockController.getInstance(getApplicationContext()).start();
		boolean autoRotateOn = (Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
		// The rotation state is recorded before rotation is switched off, so onDestroy can consult
		// shouldRestoreRotation.
		if (autoRotateOn) {
			AppSettings.getInstance().saveRotationState();
			setAutoRotate(HideActivity.this, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide);
		hideLayout = findViewById(R.id.hide_layout);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_main_off");
		registerReceiver(screenOffReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
		AppSettings.getInstance();
		if (AppSettings.shouldRestoreRotation()) {
			setAutoRotate(HideActivity.this, true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so neither back nor menu reaches the default
		// handling that would leave this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
