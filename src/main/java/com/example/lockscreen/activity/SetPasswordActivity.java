/*
 * Screen that turns the lock password on or off and opens PasswordActivity to set one. onResume
 * reloads the enabled flag from AppSettings into isSet and the state image, so changes made in
 * PasswordActivity or through the dialog show up on return.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lockscreen.util.AppSettings;

import tool.keypad.locker.lockscreen.R;

public class SetPasswordActivity extends Activity {
	AppSettings settings;
	ImageView stateImage;
	/**
	 * Mirrors the stored enabled flag; passwordClick uses it to decide between turning the
	 * password on and turning it off.
	 */
	private boolean isSet;

	final void startPasswordActivity() {
		Intent intent = new Intent();
		intent.setClass(this, PasswordActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		settings = AppSettings.getInstance();
		stateImage = findViewById(R.id.setpassword_state_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isSet = settings.isPasswordEnabled();
		stateImage.setSelected(isSet);
	}

	public void passwordClick(View v) {
		switch (v.getId()) {
		case R.id.setpassword_back:
			finish();
			break;
		case R.id.setpassword_state:
			if (!isSet) {
				// With no stored password there is nothing to enable, so the user is sent to
				// create one; otherwise the dialog shows the stored password and leaves the choice
				// to its button listeners.
				if (settings.getPassword().equals("")) {
					startPasswordActivity();
				} else {
					AlertDialog.Builder bulder = new AlertDialog.Builder(this);
					bulder.setTitle(getString(R.string.dialog_title));
					bulder.setMessage(getString(R.string.dialog_message,
							settings.getPassword()));
					bulder.setCancelable(true);
					bulder.setPositiveButton(android.R.string.ok,
							new PositiveClickListener(this));
					bulder.setNegativeButton(android.R.string.no,
							new NegativeClickListener(this));
					bulder.create().show();
				}
			} else {
				// Here isSet is true and the image is selected, so this turns the password off and
				// stores that.
				isSet = !stateImage.isSelected();
				stateImage.setSelected(isSet);
				settings.setPasswordEnabled(isSet);
			}
			break;
		case R.id.setpassword_set_up:
			startPasswordActivity();
			break;
		default:
			break;
		}
	}
}
