/*
 * Home screen of the app. It starts LockService and TimeService and shows a four-digit image clock
 * with month and weekday text. It also displays the lock on/off state kept in AppSettings and lets
 * the user toggle it. The clock is redrawn in onResume and through TimeReceiver, which is
 * registered for "action_mian_time_receiver" in onResume and unregistered in onDestroy. startClick
 * routes button taps to the password, hide, wallpaper, settings and animation screens or to a
 * share chooser. The screen also sets up ads, the app wall and analytics, and back shows an exit
 * ad through ExitListener.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.example.lockscreen.service.LockService;
import com.example.lockscreen.service.TimeService;
import com.example.lockscreen.util.AppSettings;
import com.example.lockscreen.util.LockUtil;
import com.ijoysoft.ad.AdController;
import com.ijoysoft.appwall.AppWallManager;
import com.ijoysoft.appwall.AppWallReceiver;
import com.ijoysoft.appwall.AppWallView;

import java.util.Calendar;

import tool.keypad.locker.lockscreen.R;

public class MainActivity extends Activity {
	private ImageView lockOffImage;
	private AppSettings lockSettings;
	private boolean lockOn;
	private ImageView timeNumOne;
	private ImageView timeNumTwo;
	private ImageView timeNumThree;
	private ImageView timeNumFour;
	private TextView monthText;
	private TextView weekText;
	private TextView stateText;
	AppWallView appWallView;
	final String advRateKey = "preference_key_adv_rate";
	private AppWallReceiver appWallReceiver;

	/**
	 * Built around this activity; registered in onResume and unregistered in onDestroy.
	 */
	private final BroadcastReceiver timeReceiver = new TimeReceiver(this);

	/**
	 * Shows four digit images. In 24-hour format they come from the current hour and minute, so
	 * 21:07 gives 2, 1, 0, 7; in 12-hour format it gives 0, 9, 0, 7.
	 */
	final void updateTimeDisplay() {
    	int firstTimeNum =0,secondTimeNum =0,thirdTimeNum = 0,fourthTimeNum = 0;

        // update time
		// if time formate is 24
		AppSettings.getInstance();
        boolean is24hFormat = AppSettings.is24HourFormat();
		if (is24hFormat) {
			Time t = new Time();
			t.setToNow();
				 firstTimeNum = t.hour / 10;
				 secondTimeNum = t.hour % 10;
				 thirdTimeNum = t.minute / 10;
				 fourthTimeNum = t.minute % 10;
		} else {
			Time t = new Time();
			t.setToNow();
			// Hours 0 and 12 both become 12, so 00:05 reads 1, 2, 0, 5, and hours 1 to 9 get a
			// leading 0 digit.
			int hour = t.hour % 12 == 0 ? 12 : t.hour % 12;
				 firstTimeNum = hour / 10;
				 secondTimeNum = hour % 10;
				 thirdTimeNum = t.minute / 10;
				 fourthTimeNum = t.minute % 10;
		}
		// Each digit comes from /10 or %10 of an hour up to 23 or a minute up to 59, so it always
		// lies between 0 and 9 before LockUtil.getPointImage turns it into a drawable resource id.
		timeNumOne.setImageResource(LockUtil.getPointImage(firstTimeNum));
		timeNumTwo.setImageResource(LockUtil.getPointImage(secondTimeNum));
		timeNumThree.setImageResource(LockUtil.getPointImage(thirdTimeNum));
		timeNumFour.setImageResource(LockUtil.getPointImage(fourthTimeNum));
	}

	/**
	 * Called from onCreate and again after each lock toggle. Android delivers a new start command
	 * to an already running service rather than creating a second instance.
	 */
	private void startLockService() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, LockService.class);
		startService(intent);
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not invoked here; what happens after the exit ad is left to
		// ExitListener.
		AdController.getInstance().showExitAd(this, new ExitListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setContent to activity_main layout
		setContentView(R.layout.activity_main);

		// show ad and init
		AdController.getInstance().init(getApplicationContext());
		AdController.getInstance().loadAd();
		AdController.getInstance().showAd();
		AdController.getInstance().showMainAd(MainActivity.this);

		// init appwall and registe appwall receiver
		AppWallManager.init(getApplicationContext());
		appWallView = findViewById(R.id.appWallView);
		// The receiver registered here is unregistered in onDestroy.
		appWallReceiver = new AppWallReceiver(new AppWallListener(MainActivity.this));
		appWallReceiver.register(MainActivity.this);

		// Must be set here, before onResume reads isLockOn from it.
		lockSettings = AppSettings.getInstance();


		 startLockService();

		// create and start time service
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, TimeService.class);
		startService(intent);

		// initialize control in activity_main layout
		lockOffImage = findViewById(R.id.lock_screen_off_image);
		timeNumOne = findViewById(R.id.main_time_num1);
		timeNumTwo = findViewById(R.id.main_time_num2);
		timeNumThree = findViewById(R.id.main_time_num3);
		timeNumFour = findViewById(R.id.main_time_num4);
		monthText = findViewById(R.id.main_slide_month);
		weekText = findViewById(R.id.main_slide_week);
		stateText = findViewById(R.id.show_state);
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so after subtracting 1,
		// Sunday is 0 and Saturday is 6 when passed to LockUtil.getWeekText.
		int currentDayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		monthText.setText(LockUtil.getMonthText(MainActivity.this));
		weekText.setText(LockUtil.getWeekText(currentDayOfWeek));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregister timeReceiver
		unregisterReceiver(timeReceiver);

		// unregister appWallReceiver
		appWallReceiver.unregister(MainActivity.this);

		// stop time service
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, TimeService.class);
		// Only TimeService is stopped here; LockService, started in onCreate, keeps running.
		stopService(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause of analytics Agent
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// read whether lock is on
		lockOn = lockSettings.isLockOn();
		// show lock state
		if (lockOn) {
			stateText.setText(getResources().getString(R.string.lock_screen_on));
		} else {
			stateText.setText(getResources().getString(
					R.string.lock_screen_off));
		}

		// slected lock
		lockOffImage.setSelected(lockOn);

		// create new intentFilter
		IntentFilter filter = new IntentFilter();
		// set action of of time receiver
		filter.addAction("action_mian_time_receiver");

		// refister time reciever
		registerReceiver(timeReceiver, filter);
		// Drawn right away, so the clock is current before the next time broadcast arrives.
		updateTimeDisplay();
		// onResume of analystics agen
		AnalyticsAgent.onResume(this);
	}

	// start click to click button then go to change activity
	public void startClick(View view) {
		switch (view.getId()) {
		case R.id.password_image:
			Intent passwordIntent = new Intent();
			passwordIntent.setClass(this, SetPasswordActivity.class);
			startActivity(passwordIntent);
			break;
		case R.id.preview_image:
		    // choose hide own-self activity
			Intent hideLockIntent = new Intent();
			hideLockIntent.setClass(this, HideActivity.class);
			startActivity(hideLockIntent);
			break;
		case R.id.lock_wallpaper_image:
			Intent lockIntent = new Intent();
			lockIntent.setClass(this, SetWallpaperActivity.class);
			startActivity(lockIntent);
			break;
		case R.id.setting_image:
			Intent SettingIntent = new Intent();
			SettingIntent.setClass(this, SettingActivity.class);
			startActivity(SettingIntent);
			break;
		case R.id.animation_image:
			Intent AnimationIntent = new Intent();
			AnimationIntent.setClass(this, AnimationActivity.class);
			startActivity(AnimationIntent);
			break;
		case R.id.share_image:
			// The shared text is a market link built from this app's package name, with the
			// subject taken from resources; the chooser is titled with the activity title.
			final String appURL = "http://market.android.com/details?id="
					+ getPackageName();
			Intent ShareIntent = new Intent(Intent.ACTION_SEND);
			ShareIntent.setType("text/plain");
			ShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_lock_screen));
			ShareIntent.putExtra(Intent.EXTRA_TEXT, appURL);
			startActivity(Intent.createChooser(ShareIntent, getTitle()));
			break;
		case R.id.lock_screen_off_image:
			// The new state is the opposite of the image's selected flag, which onResume and
			// earlier toggles keep equal to the stored setting. It is then written to AppSettings,
			// and the lock service is started again.
			lockOn = !lockOffImage.isSelected();
			if (lockOn) {
				stateText.setText(getResources().getString(
						R.string.lock_screen_on));
			} else {
				stateText.setText(getResources().getString(
						R.string.lock_screen_off));
			}
			lockOffImage.setSelected(lockOn);
			lockSettings.setLockOn(lockOn);
			startLockService();
			break;
		default:
			break;
		}
	}
}
