/*
 * Full-screen activity whose only content is an AnimationView built in onCreate; pressing back
 * stops that view's animation after the default back handling.
 */
package com.example.lockscreen.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.lockscreen.view.AnimationView;

public class AnimationActivity extends Activity {
	private AnimationView animationView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		animationView.stopAnimation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		animationView = new AnimationView(this);
		setContentView(animationView);
	}
}
