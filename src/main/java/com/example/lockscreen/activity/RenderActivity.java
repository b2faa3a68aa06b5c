/*
 * Shows the lock-screen wallpaper full screen and plays one entrance animation on it, both chosen
 * from the shared AppSettings. onCreate first picks the image: a stored file path is used when it
 * is non-empty and ImageUtils accepts it, otherwise the stored drawable resource is shown. It then
 * builds and starts the animation for the stored type, 1 to 11, and attaches a
 * RenderAnimatorListener to the animator field.
 */
package com.example.lockscreen.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.lockscreen.util.AppSettings;
import com.example.lockscreen.util.DisplayUtil;
import com.example.lockscreen.util.ImageUtils;

import tool.keypad.locker.lockscreen.R;

public class RenderActivity extends Activity
{
	private ImageView imageView;
	/**
	 * Read once in onCreate; values 1 to 11 select an animation, and any other value plays none.
	 */
	private int animationType;
	private ObjectAnimator animator;
	private AppSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_render);
		settings = AppSettings.getInstance();

		animationType = settings.getAnimationType();
		// Gives the field a non-null value, so the listener call at the end of onCreate still has
		// a target when no case matches.
		animator = new ObjectAnimator();
		imageView = findViewById(R.id.render_imageView);
		String wallPath = settings.getWallpaperPath();
		if (!wallPath.equals("") && ImageUtils.isValidImage(settings.getWallpaperPath()))
		{
			int w = DisplayUtil.getScreenWidth(this);
			int h = DisplayUtil.getScreenHeight(this);
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = false;
			// RGB_565 stores two bytes per pixel instead of four, which halves the memory of the
			// decoded wallpaper; it has no alpha channel.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// The sample size needs the picture's own size, read first without decoding pixels.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(settings.getWallpaperPath(), opt);
			opt.inJustDecodeBounds = false;
			// The sample size comes from the bounds just read and the screen size; BitmapFactory
			// then keeps one pixel in every inSampleSize along each side.
			opt.inSampleSize = ImageUtils.calculateInSampleSize(opt, w, h);
			imageView.setImageBitmap(BitmapFactory.decodeFile(settings.getWallpaperPath(), opt));
		} else
		{
			imageView.setImageResource(settings.getWallpaperResId());
		}
		// the listener below is attached to whichever animator was assigned last
		switch (animationType)
		{
		case 1:
			// Twenty-five keyframes alternating between 0 and 10 pixels up or down make six
			// shakes; over 500 ms, each of the 24 segments lasts about 21 ms.
			animator = ObjectAnimator.ofFloat(imageView, "translationY", 0,
					-10, 0, 10, 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0, 10, 0,
					-10, 0, 10, 0, -10, 0, 10, 0);
			animator.setDuration(500);
			animator.start();
			break;
		case 2:
			// Fades from fully opaque to fully transparent.
			animator = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
			animator.setDuration(2000);
			animator.start();
			break;
		case 3:
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX",
					1, 1.5f);
			animator = ObjectAnimator.ofFloat(imageView, "scaleY",
					1, 1.5f);
			// Both axes play together, so the aspect ratio is kept; the set's duration overrides
			// each child's, so both run for 2000 ms.
			AnimatorSet set = new AnimatorSet();
			set.play(scaleX).with(animator);
			set.setDuration(2000);
			set.start();
			break;
		case 4:
			ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(imageView,
					"scaleX", 1, 0.5f);
			animator = ObjectAnimator.ofFloat(imageView,
					"scaleY", 1, 0.5f);
			AnimatorSet set1 = new AnimatorSet();
			set1.play(scaleX1).with(animator);
			set1.setDuration(2000);
			set1.start();
			break;
		case 5:
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView,
					"translationX", 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0,
					10, 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0, 10, 0);
			// The same keyframes run on both axes, so the image shakes diagonally.
			animator = ObjectAnimator.ofFloat(imageView,
					"translationY", 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0,
					10, 0, -10, 0, 10, 0, -10, 0, 10, 0, -10, 0, 10, 0);
			AnimatorSet set2 = new AnimatorSet();
			set2.play(animatorX).with(animator);
			set2.setDuration(500);
			set2.start();
			break;
		case 6:
			// Moving by a full screen width pushes the image completely off to the right; cases 7
			// to 9 do the same to the left, down and up.
			animator = ObjectAnimator.ofFloat(imageView, "translationX", 0,
					DisplayUtil.getScreenWidth(this));
			animator.setDuration(2000);
			animator.start();
			break;
		case 7:
			animator = ObjectAnimator.ofFloat(imageView, "translationX", 0,
					-DisplayUtil.getScreenWidth(this));
			animator.setDuration(2000);
			animator.start();
			break;
		case 8:
			animator = ObjectAnimator.ofFloat(imageView, "translationY", 0,
					DisplayUtil.getScreenHeight(this));
			animator.setDuration(2000);
			animator.start();
			break;
		case 9:
			animator = ObjectAnimator.ofFloat(imageView, "translationY", 0,
					-DisplayUtil.getScreenHeight(this));
			animator.setDuration(2000);
			animator.start();
			break;
		case 10:
			// One full clockwise turn in one second; case 11 turns the other way.
			animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
			animator.setDuration(1000);
			animator.start();
			break;
		case 11:
			animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, -360);
			animator.setDuration(1000);
			animator.start();
			break;
		default:
			break;
		}
		animator.addListener(new RenderAnimatorListener(this));
	}
}
