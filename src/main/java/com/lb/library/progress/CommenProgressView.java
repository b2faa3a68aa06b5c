/*
 * An image view that spins its drawable without end about its own center while it is attached to a
 * window. Each attach builds a new rotate animation from the current duration, interpolator and
 * repeat mode. Setter calls therefore take effect on the next attach, not on a spin that is
 * already running. Detaching clears the animation. The image is centered and scaled down only if
 * it does not fit.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 进度View，等待圈
 */
public class CommenProgressView extends AppCompatImageView {
    // One turn a second at an even speed, restarting, until the setters say otherwise.
    private int animationDuration = 1000;
    private Interpolator animationInterpolator = new LinearInterpolator();
    private int animationRepeatMode = Animation.RESTART;

    public CommenProgressView(Context context) {
        this(context, null);
    }

    public CommenProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private Animation createRotateAnimation() {
        // Turns from 0 to 359 degrees around the view's center (0.5 of its own width and height),
        // so the last frame and the first frame of the next repeat differ by one degree.
        RotateAnimation animation = new RotateAnimation(0f, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animationDuration);
        animation.setInterpolator(animationInterpolator);
        animation.setFillAfter(false);
        // INFINITE repeats keep the spin going until clearAnimation runs on detach or on the next
        // attach.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(animationRepeatMode);
        return animation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any leftover animation before starting one built from the current settings.
        clearAnimation();
        startAnimation(createRotateAnimation());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the spin before the view leaves its window.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationInterpolator(Interpolator animationInterpolator) {
        this.animationInterpolator = animationInterpolator;
    }

    public void setAnimationRepeatMode(int animationRepeatMode) {
        this.animationRepeatMode = animationRepeatMode;
    }

    public void setProgressDrawable(Drawable drawable) {
        // A null drawable is ignored, and the current image stays in place.
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }
}
