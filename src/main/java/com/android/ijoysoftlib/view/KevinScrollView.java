/*
 * Adds an elastic overscroll to a NestedScrollView. When the child is at the top or bottom edge,
 * finger movement shifts it by a damped offset through layout(). On release a translate animation
 * slides it back, and a listener learns which edge was pulled. dispatchTouchEvent drives this
 * whole cycle before passing every event on to normal scrolling. onFinishInflate captures the
 * child, and onLayout records its resting bounds in contentRect, which every pull and release is
 * measured against.
 */
package com.android.ijoysoftlib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class KevinScrollView extends NestedScrollView {
    /**
     * The first child, taken in onFinishInflate; all touch handling is skipped while it is null.
     */
    private View contentView;
    /**
     * Y of the last down event, or of the last move made while scrolled mid-content. Move deltas
     * are measured from it, so a pull that starts mid-list counts only the distance past the point
     * where the edge was reached.
     */
    private int lastTouchY;
    /**
     * Child bounds from the latest layout pass: the rest position that pulls offset from and that
     * release returns to.
     */
    private Rect contentRect = new Rect();
    /**
     * Set by a move that shifted the child; only then does an up or cancel animate and report.
     */
    private boolean isPulling = false;
    /**
     * Signed child offset at release: positive for a pull at the top, negative for one at the
     * bottom. It is read when the return animation ends.
     */
    private int pullDistance = 0;
    private KevinScrollView.ScrollEdgeListener edgeListener;
    /**
     * These two flags gate pull direction: canPullUp false blocks positive deltas (finger moving
     * down), and canPullDown false blocks negative ones. Both stay true, since they are private
     * and no method here assigns them.
     */
    private boolean canPullUp = true;
    private boolean canPullDown = true;


    // Constructor
    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KevinScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True when the child's bottom is within the viewport at the current scroll. For example,
     * child 1000, view 600 and scrollY 400 give 1000 <= 1000. A child shorter than the view counts
     * as at bottom at any scroll.
     */
    private boolean isAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }
    private boolean isAtTop() {
        return getScrollY() == 0;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (contentView != null){
            switch (event.getAction()) {
                // A cancel springs back like an up.
                case MotionEvent.ACTION_DOWN:
                    // Anchor for the first move delta of this gesture.
                    lastTouchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (this.isPulling) {

                        // Animate the content back to its laid-out position, then report which edge was pulled
                        this.pullDistance = this.contentView.getTop() - this.contentRect.top;
                        // The distance above is taken before layout() resets the child, because
                        // afterwards getTop equals contentRect.top and it would read zero. The
                        // animation deltas apply on top of the rest layout set below; with the
                        // child resting at top 0, the drawing starts at the pulled offset and ends
                        // at rest.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, this.contentView.getTop(), this.contentRect.top);
                        translateAnimation.setDuration(300);
                        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                // A positive distance reports the top edge, a negative one the
                                // bottom, and zero neither.
                                if (KevinScrollView.this.edgeListener != null) {
                                    if (KevinScrollView.this.pullDistance > 0) {
                                        KevinScrollView.this.edgeListener.onPullTopReleased();
                                    }
                                    if (KevinScrollView.this.pullDistance < 0) {
                                        KevinScrollView.this.edgeListener.onPullBottomReleased();
                                    }
                                    KevinScrollView.this.pullDistance = 0;
                                }
                            }
                        });
                        this.contentView.startAnimation(translateAnimation);
                        // The real layout returns to rest at once, so later touches and edge
                        // checks see the rest bounds while the animation only moves the drawing.
                        this.contentView.layout(this.contentRect.left, this.contentRect.top, this.contentRect.right, this.contentRect.bottom);
                        this.isPulling = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Mid-content moves only re-anchor lastTouchY. A pull that begins after
                    // scrolling reaches an edge therefore starts from zero offset.
                    if (!isAtTop() && !isAtBottom()) {
                        lastTouchY = (int) event.getY();
                        break;
                    }
                    // Positive when the finger moved down since the anchor, negative when it moved
                    // up.
                    int y = (int) (event.getY() - lastTouchY);
                    if ((canPullUp || y <= 0) && (canPullDown || y >= 0)) {
                        // Damped overscroll: the content moves at about half the finger distance
                        int offset = (int) (y * 0.48d);
                        // The offset comes from the total delta since the anchor, not the last
                        // step. For example, a 100 px drag gives 48 and shifts both child edges
                        // down 48 px from rest.
                        this.contentView.layout(this.contentRect.left, this.contentRect.top + offset, this.contentRect.right, this.contentRect.bottom + offset);
                        this.isPulling = true;
                        break;
                    }
                    break;
            }
        }
        // Every event still reaches NestedScrollView, so normal scrolling runs alongside the
        // manual offset.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes the first child as the content; with no child, contentView stays null and the pull
     * effect is off.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View view = this.contentView;
        if (view != null) {
            // Rest bounds are captured after super has placed the child, so they reflect the
            // normal, unpulled layout.
            this.contentRect.set(view.getLeft(), this.contentView.getTop(), this.contentView.getRight(), this.contentView.getBottom());
        }
    }


    @Override
    public void setFillViewport(boolean fillViewport) {
        // Always passes true, whatever value the caller gives, so the child is stretched to at
        // least the view's height.
        super.setFillViewport(true);
    }

    public void setScrollEdgeListener(KevinScrollView.ScrollEdgeListener listener) {
        this.edgeListener = listener;
    }

    /**
     * Gets one callback per released pull, after the slide-back, for the edge that was pulled.
     */
    public interface ScrollEdgeListener {
        void onPullTopReleased();
        void onPullBottomReleased();
    }
}
