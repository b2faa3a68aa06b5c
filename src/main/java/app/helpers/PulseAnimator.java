/*
 * Plays a one-second scale from half size to full, pivoting on the view's centre. One
 * ScaleAnimation, held by a lazily built singleton, is shared by every call. Its elastic
 * interpolator overshoots full size and settles back toward it.
 */
package app.helpers;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import app.util.NavigationBarUtils;

/**
 * @Description 心跳放大
 */
public class PulseAnimator {

    private static volatile PulseAnimator instance;
    private final ScaleAnimation animation;

    private PulseAnimator() {
        animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setInterpolator(new ElasticInterpolator(0.4f));
        animation.setRepeatMode(Animation.REVERSE);
    }

    public static PulseAnimator getInstance() {
        if (instance == null) {
            synchronized (PulseAnimator.class) {
                if (instance == null) {
                    instance = new PulseAnimator();
                }
            }
        }
        return instance;
    }

    public void startPulseAnimation(View view){
        Drawable background = view.getBackground();
        // The background is detached while any running animation is cleared and the shared
        // animation starts, then put back. Every view passed in gets the same Animation object.
        NavigationBarUtils.setBackground(view, null);
        view.clearAnimation();
        view.startAnimation(animation);
        NavigationBarUtils.setBackground(view, background);
    }

    public static class ElasticInterpolator implements Interpolator {
        private final float period;

        public ElasticInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float input) {
            // Damped sine: 2^(−10t)·sin((t − p/4)·2π/p) + 1. At t = 0 the sine is sin(−π/2) = −1,
            // giving 0. At t = 1 it gives about 1.001, since 2^(−10) ≈ 0.001. With p = 0.4 the
            // argument spans 2.5 cycles, swinging around 1 as the swings shrink.
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
        }
    }

}
