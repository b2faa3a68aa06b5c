/*
 * Settings screen with on/off switches for sound, vibration and time format, and a row that shows
 * the screen-off delay and opens DelayActivity. Each switch is a selectable image: onResume copies
 * the stored flags into the images, and setClick flips an image and writes the new state back to
 * AppSettings. The delay is read from the system once in onCreate and compared with the stored
 * value only on the first resume, so later resumes, such as a return from DelayActivity, show the
 * stored value.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lockscreen.util.AppSettings;

import tool.keypad.locker.lockscreen.R;

public class SettingActivity extends Activity {
	private AppSettings settings;
	private ImageView soundImage;
	private ImageView vibrationImage;
	private ImageView timeFormatImage;
	private TextView delayText;
	/**
	 * System screen-off timeout in milliseconds; it stays 0 if the system has no such setting.
	 */
	private int screenOffTimeout;
	private boolean soundOn;
	private boolean vibrationOn;
	private boolean timeFormatOn;
	/**
	 * True until the first onResume has reconciled the system and stored timeouts.
	 */
	private boolean firstResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		settings = AppSettings.getInstance();
		firstResume = true;
		try {
			screenOffTimeout = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		delayText = findViewById(R.id.setting_screen_delay_date);
		soundImage = findViewById(R.id.setting_sound_image);
		vibrationImage = findViewById(R.id.setting_vibration_image);
		timeFormatImage = findViewById(R.id.setting_time_format_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundOn = settings.isSoundOn();
		soundImage.setSelected(soundOn);
		vibrationOn = settings.isVibrationOn();
		vibrationImage.setSelected(vibrationOn);
		timeFormatOn = settings.isTimeFormatOn();
		timeFormatImage.setSelected(timeFormatOn);

		// A stored 0 means no delay has been saved yet, so the system value is shown and saved.
		if (settings.getScreenOffTimeout() == 0) {
			// 15 and 30 seconds are shown in seconds and everything else in whole minutes by
			// integer division: 30000 gives "30", 120000 gives "2", and 90000 gives "1".
			if (screenOffTimeout == 15000 || screenOffTimeout == 30000) {
				delayText.setText(screenOffTimeout / 1000 + " "
						+ getString(R.string.delay_second));
			} else {
				delayText.setText(screenOffTimeout / (60 * 1000) + " "
						+ getString(R.string.minute));
			}
			settings.setScreenOffTimeout(screenOffTimeout);
			firstResume = false;
		} else {
			if (settings.getScreenOffTimeout() == 15000
					|| settings.getScreenOffTimeout() == 30000) {
				delayText.setText(settings.getScreenOffTimeout() / 1000 + " "
						+ getString(R.string.delay_second));
			} else
				delayText.setText(settings.getScreenOffTimeout() / (60 * 1000)
						+ " " + getString(R.string.minute));
			// on the first resume, take over the system timeout if it differs from the stored one
			if (firstResume) {
				if (screenOffTimeout != settings.getScreenOffTimeout()) {
					if (screenOffTimeout == 15000 || screenOffTimeout == 30000) {
						delayText.setText(screenOffTimeout / 1000 + " "
								+ getString(R.string.delay_second));
					} else
						delayText.setText(screenOffTimeout / (60 * 1000) + " "
								+ getString(R.string.minute));
					settings.setScreenOffTimeout(screenOffTimeout);
				}
				firstResume = false;
			}
		}
	}

	public void setClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_sound:
			// The new state is the opposite of what the image currently shows; the other two
			// switches follow the same pattern.
			soundOn = !soundImage.isSelected();
			soundImage.setSelected(soundOn);
			settings.setSoundOn(soundOn);
			break;
		case R.id.setting_vibration:
			vibrationOn = !vibrationImage.isSelected();
			vibrationImage.setSelected(vibrationOn);
			settings.setVibrationOn(vibrationOn);
			break;
		case R.id.setting_time_format:
			timeFormatOn = !timeFormatImage.isSelected();
			timeFormatImage.setSelected(timeFormatOn);
			settings.setTimeFormatOn(timeFormatOn);
			break;
		case R.id.setting_screen_delay:
			Intent delayIntent = new Intent();
			delayIntent.setClass(this, DelayActivity.class);
			startActivity(delayIntent);
			break;
		default:
			break;
		}
	}
}
