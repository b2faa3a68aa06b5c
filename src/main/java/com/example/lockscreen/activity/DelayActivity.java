/*
 * Lists screen-off delays read from a resource array and marks the one matching the timeout stored
 * in AppSettings. On back, or on the delay_back view, it saves the selected delay both to
 * AppSettings and to the system SCREEN_OFF_TIMEOUT setting. Entries at index 0 and 1 are seconds
 * and later ones are minutes, so each conversion to milliseconds branches on the index. Row clicks
 * go to a DelayItemClickListener given this activity and the row index, and updateCheckImages
 * redraws the radio images from selectedIndex.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lockscreen.util.AppSettings;

import tool.keypad.locker.lockscreen.R;

public class DelayActivity extends Activity {

	/**
	 * checkImages and itemLayouts take their lengths from this initial size of 7, before onCreate
	 * replaces delayTimes with the resource array.
	 */
	private int[] delayTimes = new int[7];
	ImageView[] checkImages = new ImageView[delayTimes.length];
	private LinearLayout[] itemLayouts = new LinearLayout[delayTimes.length];
	private ViewGroup rootView;
	int selectedIndex;
	private int savedTimeout;

	/**
	 * Any exception from writing the system setting is caught and printed, so callers carry on and
	 * the AppSettings value is still saved.
	 */
	private void setScreenOffTimeout(int curTimeout) {
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT, curTimeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Marks only the selected item's radio image as checked.
	static void updateCheckImages(DelayActivity activity) {
		for (int i = 0; i < activity.checkImages.length; i++) {
			if (i == activity.selectedIndex) {
				activity.checkImages[i].setImageResource(R.drawable.radio_true);
			} else {
				activity.checkImages[i].setImageResource(R.drawable.radio_false);
			}
		}
	}

	public void delayClick(View view) {
		switch (view.getId()) {
		case R.id.delay_back:
			// Index 0 and 1 hold seconds, higher indexes minutes: a value of 2 at index 3 becomes
			// 2*1000*60 = 120000 ms, and a value of 15 at index 1 becomes 15000 ms.
			if (selectedIndex > 1) {
				AppSettings.getInstance().saveTimeout(
						delayTimes[selectedIndex] * 1000 * 60);
				setScreenOffTimeout(delayTimes[selectedIndex] * 1000 * 60);
			} else {
				setScreenOffTimeout(delayTimes[selectedIndex] * 1000);
				AppSettings.getInstance().saveTimeout(
						delayTimes[selectedIndex] * 1000);
			}
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Applies the same save rule as the delay_back button.
		super.onBackPressed();
		if (selectedIndex > 1) {
			AppSettings.getInstance().saveTimeout(
					delayTimes[selectedIndex] * 1000 * 60);
			setScreenOffTimeout(delayTimes[selectedIndex] * 1000 * 60);
		} else {
			setScreenOffTimeout(delayTimes[selectedIndex] * 1000);
			AppSettings.getInstance().saveTimeout(
					delayTimes[selectedIndex] * 1000);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delay);

		AppSettings.getInstance();
		// If no entry converts to exactly the stored timeout, selectedIndex keeps its default of
		// 0. If several entries match, the last one wins.
		savedTimeout = AppSettings.getTimeout();
		delayTimes = this.getResources().getIntArray(R.array.delayTime);
		for (int i = 0; i < delayTimes.length; i++) {
			if (i > 1) {
				if (delayTimes[i] * 1000 * 60 == savedTimeout) {
					selectedIndex = i;
				}
			} else {
				if (delayTimes[i] * 1000 == savedTimeout) {
					selectedIndex = i;
				}
			}
		}
		rootView = findViewById(R.id.delay_rootview);
		// Each of the first checkImages.length children of the root view must be a row holding
		// layout, check_image and name views.
		for (int i = 0; i < checkImages.length; i++) {
			View view = rootView.getChildAt(i);
			itemLayouts[i] = view.findViewById(R.id.layout);
			checkImages[i] = view.findViewById(R.id.check_image);
			if (i == selectedIndex) {
				checkImages[i].setImageResource(R.drawable.radio_true);
			} else {
				checkImages[i].setImageResource(R.drawable.radio_false);
			}

			itemLayouts[i].setOnClickListener(new DelayItemClickListener(this,
					i));
			if (i < delayTimes.length) {
				// Rows 0 and 1 get the seconds label and the rest get the minutes label, matching
				// the unit rule used when saving.
				if (i < 2) {
					((TextView) view.findViewById(R.id.name))
							.setText(delayTimes[i]
									+ " "
									+ getString(R.string.delay_second));
				} else {
					((TextView) view.findViewById(R.id.name))
							.setText(delayTimes[i] + " "
									+ getString(R.string.minute));
				}
			}
		}
	}
}
