/*
 * Turns the rows of a layout into a star picker. In each child row, the view tagged "rate" becomes
 * a star whose id is its position, so a click reports that position as the index. The stars play a
 * staggered entrance scale, and the star with id 4 also animates a background view that then
 * pulses without end. A click clears the animations, selects the clicked star and every star
 * before it, and notifies the listener.
 */
package app.rate;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.util.AnimationListenerAdapter;
import app.util.NavigationBarUtils;
import app.util.RippleUtil;

import x3.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class StarRatingView implements View.OnClickListener {
    /**
     * -1 until a star is clicked. It is set only after the listener runs, so getSelectedIndex
     * called from inside onStarSelected still returns the previous pick.
     */
    private int selectedIndex = -1;
    private StarSelectListener listener;
    private final List<View> stars = new ArrayList<>(5);
    private View bgView;

    public interface StarSelectListener {
        void onStarSelected(int index);
    }

    public StarRatingView(ViewGroup layout) {
        this.bgView = layout.findViewById(ViewIds.ID_STAR_BG);
        int delay = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View row = layout.getChildAt(i);
            View star = row.findViewWithTag("rate");
            if (star != null) {
                NavigationBarUtils.setBackground(star, RippleUtil.createRippleOval(0, 0x1A000000));
                // Ids run 0, 1, 2 and so on in row order. onClick uses them as the index, and id 4
                // marks the fifth star.
                star.setId(this.stars.size());
                star.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                star.setSelected(false);
                star.setOnClickListener(this);
                this.stars.add(star);
                animateStar(star, 500, delay);
                // The fifth star also animates the background view
                if (star.getId() == 4) {
                    animateStar(this.bgView, 500, delay);
                }
                // Each found star starts 100 ms after the previous one: 0, 100, 200, 300 and 400
                // ms for five stars.
                delay += 100;
            }
        }
    }

    /**
     * Pulses from 1 to 0.8 scale and back for as long as it runs, 300 ms each way.
     */
    private Animation createPulseAnimation() {
        ScaleAnimation a = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        a.setDuration(300);
        a.setInterpolator(new AccelerateInterpolator());
        return a;
    }

    /**
     * After delay ms, scales the view between 1 and 1.5 about its center along
     * TriangleInterpolator and keeps it selected while the animation runs. When the entrance of
     * the view with id 4 ends, the background view starts createPulseAnimation.
     */
    private void animateStar(final View star, final int duration, int delay) {
        star.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A star chosen before this entrance starts keeps the chosen row as it is.
                if (StarRatingView.this.selectedIndex >= 0) return;
                ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new TriangleInterpolator());
                animation.setDuration(duration);
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        star.setSelected(false);
                        if (star.getId() == 4) {
                            StarRatingView.this.bgView.startAnimation(StarRatingView.this.createPulseAnimation());
                        }
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                        star.setSelected(true);
                    }
                });
                star.startAnimation(animation);
            }
        }, (long) delay);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setListener(StarSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: clicking id 2 clears all animations and selects stars 0, 1 and 2, leaving 3 and
        // 4 unselected.
        int index = v.getId();
        for (int i = 0; i < this.stars.size(); i++) {
            this.stars.get(i).clearAnimation();
            this.stars.get(i).setSelected(i <= index);
        }
        StarSelectListener listener = this.listener;
        if (listener != null) {
            listener.onStarSelected(index);
        }
        this.selectedIndex = index;
    }
}
