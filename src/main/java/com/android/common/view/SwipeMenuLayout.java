/*
 * A horizontally swipeable row that scrolls as a whole to reveal menus. Children tagged "Left" sit
 * left of the child tagged "Content", and every other child sits to its right. onMeasure adds up
 * the menu widths and sets the snap thresholds. dispatchTouchEvent follows the drag with scrollBy,
 * and on release calls openMenu or closeMenu, which animate scrollX to a menu edge or back to 0. A
 * static reference holds the one layout whose menu is open, so a touch down on another row closes
 * it first.
 */
package com.android.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeMenuLayout extends ViewGroup {
    // The layout whose menu is currently open, if any
    private static SwipeMenuLayout viewCache;
    /**
     * Raw position of the previous event; each ACTION_MOVE scrolls by the distance from it and
     * then overwrites it, so scrolling is incremental.
     */
    private PointF lastPoint = new PointF();
    /**
     * Raw position of ACTION_DOWN, used for the touch-slop tests on move and release.
     */
    private PointF downPoint = new PointF();
    /**
     * Which menu the last release settled on. openMenu sets at most one of these, closeMenu clears
     * both, and onInterceptTouchEvent reads them to decide whether a tap closes the menu.
     */
    private boolean leftOpen;
    private boolean rightOpen;
    private int touchSlop;
    /**
     * Each sums the measured widths plus horizontal margins of its menu children, and scrollX is
     * clamped to the range from -leftMenuWidth to rightMenuWidth.
     */
    private int leftMenuWidth;
    private int rightMenuWidth;
    private int leftThreshold;
    private int rightThreshold;
    /**
     * While either animator runs, dispatchTouchEvent consumes every event, so gestures made during
     * an animation are dropped.
     */
    private ValueAnimator settleAnimator;
    private ValueAnimator closeAnimator;
    /**
     * Set on release when the finger travelled more than touchSlop horizontally.
     * onInterceptTouchEvent then consumes that same ACTION_UP so children get no click after a
     * drag.
     */
    private boolean hasMoved;
    private View contentView;
    private boolean swipeEnabled = true;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called before either animator is replaced, so two animations never drive scrollTo at once.
     */
    private void cancelAnimators() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (settleAnimator != null && settleAnimator.isRunning()) {
            settleAnimator.cancel();
        }
    }

    /**
     * Re-measures MATCH_PARENT-height children against the height now fixed for this layout.
     * lp.width is set to the width already measured and then restored, so the child keeps its
     * first width.
     */
    private void measureMatchParentChildren(int childCount, int widthSpec) {
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int originWidth = lp.width;
                    lp.width = child.getMeasuredWidth();
                    measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
                    lp.width = originWidth;
                }
            }
        }
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    /**
     * Clears the static reference and both flags before animating scrollX from its current value
     * to 0 over 300 ms. This means a new touch down elsewhere no longer sees this row as open.
     */
    public void closeMenu() {
        viewCache = null;
        leftOpen = false;
        rightOpen = false;
        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimators();
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scrollTo((int) animator.getAnimatedValue(), 0);
            }
        });
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.setDuration(300).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each branch below ends at super.dispatchTouchEvent, so children still receive the events
        // after the scroll bookkeeping.
        if (swipeEnabled) {
            if (settleAnimator != null && settleAnimator.isRunning()) {
                return true;
            }
            if (closeAnimator != null && closeAnimator.isRunning()) {
                return true;
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;
                    lastPoint.set(ev.getRawX(), ev.getRawY());
                    downPoint.set(ev.getRawX(), ev.getRawY());
                    // If another row's menu is open, it is closed first. While any menu is open,
                    // the parent is told not to intercept, so the gesture stays with this row.
                    if (viewCache != null) {
                        if (viewCache != this) {
                            viewCache.closeMenu();
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (Math.abs(ev.getRawX() - downPoint.x) > touchSlop) {
                        hasMoved = true;
                    }
                    // Example: with rightMenuWidth 200 the threshold is 80; releasing at scrollX
                    // 100 opens the right menu to 200, while at 60 it closes to 0. With
                    // leftMenuWidth 150 the threshold is -60, so releasing at -70 opens the left
                    // menu.
                    if (getScrollX() < leftThreshold || getScrollX() > rightThreshold) {
                        if (getScrollX() < leftThreshold) {
                            leftOpen = true;
                            rightOpen = false;
                        }
                        if (getScrollX() > rightThreshold) {
                            rightOpen = true;
                            leftOpen = false;
                        }
                        openMenu();
                        break;
                    }
                    closeMenu();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // diffX is positive when the finger moves left, which raises scrollX and
                    // reveals the right menu. A jump of more than 10 px, or a scroll already
                    // beyond 10 px, stops the parent from taking over the gesture.
                    float diffX = lastPoint.x - ev.getRawX();
                    if (Math.abs(diffX) > 10.0f || Math.abs(getScrollX()) > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    scrollBy((int) diffX, 0);
                    if (getScrollX() >= rightMenuWidth) {
                        scrollTo(rightMenuWidth, 0);
                    } else if (getScrollX() <= (-leftMenuWidth)) {
                        scrollTo(-leftMenuWidth, 0);
                    }
                    lastPoint.set(ev.getRawX(), ev.getRawY());
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Targets -leftMenuWidth or rightMenuWidth depending on the flag set, and uses an overshoot
     * animation of 300 ms. Long click on the content is turned off while the menu is open.
     */
    public void openMenu() {
        viewCache = this;
        if (contentView != null) {
            contentView.setLongClickable(false);
        }
        cancelAnimators();
        if (leftOpen) {
            settleAnimator = ValueAnimator.ofInt(getScrollX(), -leftMenuWidth);
        }
        if (rightOpen) {
            settleAnimator = ValueAnimator.ofInt(getScrollX(), rightMenuWidth);
        }
        if (settleAnimator != null) {
            settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    scrollTo((int) animator.getAnimatedValue(), 0);
                }
            });
            settleAnimator.setInterpolator(new OvershootInterpolator());
            settleAnimator.setDuration(300).start();
        }
    }

    /**
     * Measure and layout cast every child's params to MarginLayoutParams, so children inflated
     * from XML must get this type.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closing here clears the static reference, so it never points at a detached row.
        if (this == viewCache) {
            viewCache.closeMenu();
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // With a menu open, a release outside its strip closes it and consumes the event.
                // Example: width 400, right menu open at scrollX 200, a tap at x 150 closes it,
                // while x 300 reaches the menu child.
                if (!rightOpen && !leftOpen) {
                    if (-getScrollX() > touchSlop && event.getX() > -getScrollX()) {
                        closeMenu();
                        return true;
                    }
                } else if (Math.abs(getScrollX()) > touchSlop && ((leftOpen && event.getX() > -getScrollX()) || (rightOpen && event.getX() < getWidth() - getScrollX()))) {
                    closeMenu();
                    return true;
                }
                if (hasMoved) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger is beyond touchSlop from the down point, the gesture is taken
                // from the children, which then receive ACTION_CANCEL.
                if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * All children are placed at paddingTop, with menus placed outside the content's bounds so
     * that only scrolling shows them. pr is set only by the Content child, so right-side children
     * follow the content only when they come after it in child order.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = 0;
        int count = getChildCount();
        int pr = 0;
        int pl = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child.getVisibility() != GONE) {
                // Left children stack leftwards into negative x in child order. Example: widths 80
                // then 60 give [-80, 0] and [-140, -80].
                if (child.getTag().equals("Left")) {
                    right = pl - lp.rightMargin;
                    child.layout(right - child.getMeasuredWidth(), getPaddingTop(), right, getPaddingTop() + child.getMeasuredHeight());
                    pl = (right - child.getMeasuredWidth()) - lp.leftMargin;
                } else if (child.getTag().equals("Content")) {
                    child.layout(lp.leftMargin, getPaddingTop(), (child.getMeasuredWidth() - lp.leftMargin) - lp.rightMargin - getPaddingLeft() - getPaddingRight(), getPaddingTop() + child.getMeasuredHeight());
                    pr = child.getMeasuredWidth();
                } else {
                    // Example: content width 300 and a right child of width 100 with no margins
                    // gives [300, 400].
                    right = pr + lp.leftMargin;
                    child.layout(right, getPaddingTop(), child.getMeasuredWidth() + right, getPaddingTop() + child.getMeasuredHeight());
                    pr = (child.getMeasuredWidth() + right) + lp.rightMargin;
                }
            }
        }
    }

    /**
     * Width is content width plus horizontal padding, so the menus lie outside the measured size.
     * Height is the tallest visible child plus vertical padding. Menu widths restart at 0 each
     * pass so repeated measures do not add up. getTag() is called on each visible child, so each
     * one needs a tag.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean measureMatchParentChildren;
        boolean hasMatchParentChild = false;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A clickable view consumes ACTION_DOWN, so this layout goes on receiving the move and up
        // events of a drag even over a blank area.
        setClickable(true);
        int mh = 0;
        int mw = 0;
        leftMenuWidth = 0;
        rightMenuWidth = 0;
        int count = getChildCount();
        // When the height is not exact, children are first measured against an unknown height.
        // MATCH_PARENT children are measured again once the final height is known.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            measureMatchParentChildren = true;
        } else {
            measureMatchParentChildren = false;
        }
        int i = 0;
        while (i < count) {
            View child = getChildAt(i);
            child.setClickable(true);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                mh = Math.max(mh, child.getMeasuredHeight());
                if (measureMatchParentChildren && lp.height == LayoutParams.MATCH_PARENT) {
                    hasMatchParentChild = true;
                }
                if (child.getTag().equals("Left")) {
                    leftMenuWidth += (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin;
                } else if (!child.getTag().equals("Content")) {
                    rightMenuWidth += (child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin;
                } else {
                    contentView = child;
                    mw = child.getMeasuredWidth();
                }
            }
            i++;
        }
        setMeasuredDimension((getPaddingLeft() + getPaddingRight()) + mw, (getPaddingTop() + getPaddingBottom()) + mh);
        // A menu snaps open once it is dragged past two fifths of its width
        leftThreshold = ((-leftMenuWidth) * 2) / 5;
        rightThreshold = (rightMenuWidth * 2) / 5;
        if (hasMatchParentChild) {
            measureMatchParentChildren(count, widthMeasureSpec);
        }
    }

    /**
     * A long press is refused while the row is scrolled more than touchSlop, such as during a drag
     * or while a menu is open.
     */
    @Override
    public boolean performLongClick() {
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * When turned off, touches go straight to the base handling and any open menu keeps its
     * current scroll.
     */
    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }
}
