/*
 * Holds the five inset flags and the listener list used by both translucent layouts, which set the
 * flags directly through package access. applyPadding edits a Rect in place and zeroes each side
 * that is not allowed. dispatchApplyWindowInsets sends each listener a copy of the insets on API
 * 20 and above.
 */
package com.lb.library.translucent;

import android.graphics.Rect;
import android.os.Build;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import v5.WindowInsetsListener;

public class TranslucentInsetsHelper {
    boolean statusBarPaddingAllowed = false;
    boolean navigationBarPaddingAllowed = true;
    boolean navigationBarPaddingLeftAllowed = true;
    boolean navigationBarPaddingRightAllowed = true;
    boolean navigationBarPaddingBottomAllowed = true;
    final List<WindowInsetsListener> insetsListeners = new ArrayList<>();

    /**
     * Example: insets (left 0, top 60, right 120, bottom 48) with onRight true, status padding off
     * and the left flag false become (0, 0, 0, 48), with top and right cleared.
     */
    void applyPadding(Rect insets, boolean onRight) {
        if (!statusBarPaddingAllowed) {
            insets.top = 0;
        }
        if (!navigationBarPaddingAllowed || !navigationBarPaddingLeftAllowed) {
            if (onRight) {
                insets.right = 0;
            } else {
                insets.left = 0;
            }
        }
        if (!navigationBarPaddingAllowed || !navigationBarPaddingRightAllowed) {
            if (onRight) {
                insets.left = 0;
            } else {
                insets.right = 0;
            }
        }
        if (!navigationBarPaddingAllowed || !navigationBarPaddingBottomAllowed) {
            insets.bottom = 0;
        }
    }

    public void dispatchApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            for (WindowInsetsListener insetsListener : insetsListeners) {
                // Each listener gets its own copy, made with the WindowInsets copy constructor,
                // which first appears in API 20, hence the version check.
                insetsListener.onApplyWindowInsets(new WindowInsets(insets));
            }
        }
    }
}
