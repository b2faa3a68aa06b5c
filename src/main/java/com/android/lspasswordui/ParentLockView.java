/*
 * Hosts a PIN lock view and a pattern lock view in one FrameLayout and shows only one of them at a
 * time. Callers pick the visible one with switchToPinLock. The listener, the lock-screen flag and
 * prompt resets go to both children, so either one reports through the same callback.
 */
package com.android.lspasswordui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.lspasswordui.pattern.PatternLockView;
import com.android.lspasswordui.pin.PinLockView;

import passwordui.LayoutIds;
import password.PasswordCallback;
import passwordui.ViewIds;

public class ParentLockView extends FrameLayout {
    private final PinLockView pinLockView;
    private final PatternLockView patternLockView;

    public ParentLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout into this view, so the children are then found with
        // findViewById on this view.
        inflate(context, LayoutIds.parentLayout, this);
        pinLockView = findViewById(ViewIds.pinLock);
        patternLockView = findViewById(ViewIds.patternLock);
    }

    /**
     * Exactly one child is made visible, and only that child is restarted: the PIN view through
     * resume and the pattern view through restartLock. The hidden child is left as it was.
     */
    public void switchToPinLock(boolean isSwitchToPinLock) {
        pinLockView.setVisibility(isSwitchToPinLock ? VISIBLE : GONE);
        patternLockView.setVisibility(!isSwitchToPinLock ? VISIBLE : GONE);
        if (isSwitchToPinLock) {
            pinLockView.resume();
        }
        if (!isSwitchToPinLock) {
            patternLockView.restartLock();
        }
    }

    /**
     * Restores the prompt text on both children, whichever one is currently shown.
     */
    public void reset() {
        if (pinLockView != null) {
            pinLockView.showPrompt();
        }
        if (patternLockView != null) {
            patternLockView.restoreMessage();
        }
    }

    public void setIsLockScreen(boolean isLockScreen) {
        if (pinLockView != null) {
            pinLockView.setIsLockScreen(isLockScreen);
        }
        if (patternLockView != null) {
            patternLockView.setIsLockScreen(isLockScreen);
        }
    }

    /**
     * Both children get the same callback, so whichever lock is visible reports to the same
     * listener.
     */
    public void setListener(PasswordCallback listener) {
        if (pinLockView != null) {
            pinLockView.setListener(listener);
        }
        if (patternLockView != null) {
            patternLockView.setListener(listener);
        }
    }
}
