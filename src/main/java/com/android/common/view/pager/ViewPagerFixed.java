/*
 * A ViewPager whose swipe paging can be turned off, and which catches IllegalArgumentException
 * from the base touch handling. When paging is off, or such an exception is caught, both intercept
 * and touch return false, so the event counts as unhandled and goes to children or parents.
 */
package com.android.common.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerFixed extends ViewPager {
    private boolean scrollEnabled = true;

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (scrollEnabled) {
                return super.onInterceptTouchEvent(ev);
            }
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (scrollEnabled) {
                return super.onTouchEvent(ev);
            }
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }
}
