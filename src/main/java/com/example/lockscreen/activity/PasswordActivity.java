/*
 * Collects a four-digit PIN twice from an on-screen keypad. When both entries match, it stores the
 * encoded PIN in AppSettings, enables the password and finishes. Digits accumulate in inputList
 * while four point images fill in order. After the first four digits, the encoded value is kept in
 * firstPassword and the points reset for the confirming pass. A mismatch shakes the point row with
 * ShakeAnimationListener attached, while onCreate sizes the top, keypad and bottom layouts in code
 * from the screen size and wires the back and cancel listeners.
 */
package com.example.lockscreen.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lockscreen.util.AppSettings;
import com.example.lockscreen.util.DisplayUtil;
import com.example.lockscreen.util.LockUtil;

import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

public class PasswordActivity extends Activity {
	private LinearLayout topLayout;
	private LinearLayout keyPanelLayout;
	private LinearLayout bottomLayout;
	private ImageView backButton;
	private TextView cancelText;
	private LinearLayout pointLayout;
	TextView		hintText;
	ImageView pointOne;
	ImageView pointTwo;
	ImageView pointThree;
	private ImageView pointFour;
	/**
	 * Raw list of single-digit strings; its size, 0 to 4, decides which point image is filled.
	 */
	List inputList = new ArrayList();
	private String firstPassword;
	/**
	 * Set to false once the first four digits have been encoded and stored.
	 */
	boolean isFirstInput = true;
	private boolean unusedFlag = false;

	/**
	 * Clears the typed digits as well as drawing all four points hollow, so the next key press
	 * fills the first point again.
	 */
	final void resetPoints() {
		inputList.clear();
		pointOne.setImageResource(R.drawable.hollow_point);
		pointTwo.setImageResource(R.drawable.hollow_point);
		pointThree.setImageResource(R.drawable.hollow_point);
		pointFour.setImageResource(R.drawable.hollow_point);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		topLayout = findViewById(R.id.password_activity_top_layout);
		keyPanelLayout = findViewById(R.id.password_activity_key_panel_layout);
		bottomLayout = findViewById(R.id.password_activity_bottom_layout);
		pointLayout = findViewById(R.id.password_activity_point_layout);
		hintText = findViewById(R.id.password_activity_hint_text);
		pointOne = findViewById(R.id.etPwdOne_setLockPwd_activity);
		pointTwo = findViewById(R.id.etPwdTwo_setLockPwd_activity);
		pointThree = findViewById(R.id.etPwdThree_setLockPwd_activity);
		pointFour = findViewById(R.id.etPwdFour_setLockPwd_activity);
		backButton = findViewById(R.id.password_activity_back);
		cancelText = findViewById(R.id.password_activity_cancel);
		int screenWidth = DisplayUtil.getScreenWidth(PasswordActivity.this);
		int screenHeight = DisplayUtil.getScreenHeight(PasswordActivity.this);
		int topLayoutTopMargin = DisplayUtil
				.dpToPx(PasswordActivity.this, 15);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = topLayoutTopMargin;
		topLayout.setLayoutParams(layoutParams);

		// The keypad is half the screen height but at least 310 dp. If dpToPx gives 930 px for 310
		// dp, a 1920 px screen keeps 960, while a 1280 px screen's 640 is raised to 930.
		int keyPanelLayoutHeight = screenHeight / 2;
		if (keyPanelLayoutHeight < DisplayUtil.dpToPx(PasswordActivity.this,
				310)) {
			keyPanelLayoutHeight = DisplayUtil.dpToPx(PasswordActivity.this,
					310);
		}
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				keyPanelLayoutHeight);
		// On short screens the top margin is the screen width minus 512 dp, which is negative
		// whenever the width is below 512 dp and so pulls the panel upward.
		if (screenHeight / 2 < DisplayUtil.dpToPx(PasswordActivity.this, 310)) {
			layoutParams.topMargin = screenWidth
					- DisplayUtil.dpToPx(PasswordActivity.this, 512);
		} else {
			// On taller screens the margin is the keypad height minus 205 dp. It falls back to 10
			// dp when the keypad height minus 175 dp comes out below 10.
			if (keyPanelLayoutHeight
					- DisplayUtil.dpToPx(PasswordActivity.this, 175) < 10) {
				layoutParams.topMargin = DisplayUtil.dpToPx(
						PasswordActivity.this, 10);
			} else {
				layoutParams.topMargin = keyPanelLayoutHeight
						- DisplayUtil.dpToPx(PasswordActivity.this, 205);
			}
		}
		layoutParams.leftMargin = DisplayUtil
				.dpToPx(PasswordActivity.this, 30);
		layoutParams.rightMargin = DisplayUtil.dpToPx(PasswordActivity.this,
				30);
		keyPanelLayout.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				DisplayUtil.dpToPx(PasswordActivity.this, 40));
		layoutParams.topMargin = DisplayUtil.dpToPx(PasswordActivity.this, 5);
		bottomLayout.setLayoutParams(layoutParams);
		backButton.setOnClickListener(new BackButtonListener(
				PasswordActivity.this));
		cancelText.setOnClickListener(new CancelListener(PasswordActivity.this));
	}
    @SuppressLint("NewApi")
	public void paClick(View view) {
		// Presses after the fourth digit are ignored until the list is cleared. A tap on an
		// unlisted id adds nothing, and the checks below just redraw the point for the current
		// count.
		if (inputList.size() < 4) {
			switch (view.getId()) {
			case R.id.password_activity_number_one:
				inputList.add("1");
				break;
			case R.id.password_activity_number_two:
				inputList.add("2");
				break;
			case R.id.password_activity_number_three:
				inputList.add("3");
				break;
			case R.id.password_activity_number_four:
				inputList.add("4");
				break;
			case R.id.password_activity_number_five:
				inputList.add("5");
				break;
			case R.id.password_activity_number_six:
				inputList.add("6");
				break;
			case R.id.password_activity_number_seven:
				inputList.add("7");
				break;
			case R.id.password_activity_number_eight:
				inputList.add("8");
				break;
			case R.id.password_activity_number_nine:
				inputList.add("9");
				break;
			case R.id.password_activity_number_zero:
				inputList.add("0");
				break;
			default:
				break;
			}
			// Only the point matching the new count is filled, because earlier presses already
			// filled the ones before it.
			if (inputList.size() == 1) {
				pointOne.setImageResource(R.drawable.white_point);
			}
			if (inputList.size() == 2) {
				pointTwo.setImageResource(R.drawable.white_point);
			}
			if (inputList.size() == 3) {
				pointThree.setImageResource(R.drawable.white_point);
			}
			if (inputList.size() == 4) {
				pointFour.setImageResource(R.drawable.white_point);

				// First pass: the encoded PIN is kept only in memory, and the hint switches to the
				// confirm prompt for the second entry.
				if (isFirstInput) {
					firstPassword = LockUtil.encodePassword(inputList);
					inputList.clear();
					resetPoints();
					hintText.setText(getString(R.string.confirm_password));
					isFirstInput = false;
				} else {
					String encodedPwd = LockUtil.encodePassword(inputList);
					// Encoded forms are compared, so the same digits must be entered in the same
					// order; for example, 1,2,3,4 followed by 1,2,4,3 is a mismatch.
					if (firstPassword.equals(encodedPwd)) {
						AppSettings.getInstance().savePassword(
								LockUtil.encodePassword(inputList));
						AppSettings.getInstance().setPasswordEnabled(true);
						Toast.makeText(PasswordActivity.this,
								getString(R.string.save_successful),
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						hintText.setText(getString(R.string.password_mismatch));
						ObjectAnimator mAnimator = new ObjectAnimator();
						// 25 translationX keyframes swing the point row six times left to -20 px
						// and six times right to 20 px around 0. Spread over 500 ms, each of the
						// 24 segments lasts about 21 ms.
						mAnimator = ObjectAnimator.ofFloat(pointLayout,
								"translationX", 0, -20, 0, 20, 0, -20, 0, 20, 0,
								-20, 0, 20, 0, -20, 0, 20, 0, -20, 0, 20, 0,
								-20, 0, 20, 0);
						mAnimator.setDuration(500);
						mAnimator.start();
						// ShakeAnimationListener is given this activity. The animation runs on
						// later frames, so its end is still reported to this listener.
						mAnimator.addListener(new ShakeAnimationListener(
								PasswordActivity.this));
					}

				}
			}
		}
	}
}
