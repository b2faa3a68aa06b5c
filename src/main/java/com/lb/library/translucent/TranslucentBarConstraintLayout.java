/*
 * A ConstraintLayout, with the event listeners of its parent class, that trims the system window
 * insets it pads itself with. The constructor reads which sides are allowed from XML into a
 * TranslucentInsetsHelper, and the setters change the same flags later. Both inset paths,
 * computeSystemWindowInsets and the older fitSystemWindows, send their Rect through the helper's
 * applyPadding. That call zeroes each side that is not allowed and takes account of whether the
 * navigation bar is on the side. onApplyWindowInsets hands copies of the insets to the helper's
 * listeners before the default handling. setOnApplyWindowInsetsListener does nothing, so an
 * outside listener is never installed through it.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import app.util.NavigationBarUtils;
import app.util.StyleableAttributes;

/**
 * 此ConstraintLayout可适用于全面屏或系统状态/键盘栏透明的情形，
 * 即，默认设置添加底、左、右侧padding，以避免内容重叠到状态/键盘栏区域。
 * <p>
 * <b>注意：</b> 外部设置的{@link View.OnApplyWindowInsetsListener}会被忽略。
 */
public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout {
    private final TranslucentInsetsHelper translucentHelper = new TranslucentInsetsHelper();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Uses defStyle as the default style attribute; a missing attribute keeps the helper's
            // default (status bar padding off, every navigation side on).
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    StyleableAttributes.constraintTranslucentAttributes, defStyle, 0);
            translucentHelper.statusBarPaddingAllowed = typedArray.getBoolean(StyleableAttributes.allowStatusBarPadding,
                    translucentHelper.statusBarPaddingAllowed);
            translucentHelper.navigationBarPaddingAllowed = typedArray.getBoolean(StyleableAttributes.allowNavigationBarPadding,
                    translucentHelper.navigationBarPaddingAllowed);
            translucentHelper.navigationBarPaddingLeftAllowed = typedArray.getBoolean(StyleableAttributes.allowNavigationBarPaddingLeft,
                    translucentHelper.navigationBarPaddingLeftAllowed);
            translucentHelper.navigationBarPaddingRightAllowed = typedArray.getBoolean(StyleableAttributes.allowNavigationBarPaddingRight,
                    translucentHelper.navigationBarPaddingRightAllowed);
            translucentHelper.navigationBarPaddingBottomAllowed = typedArray.getBoolean(
                    StyleableAttributes.allowNavigationBarPaddingBottom, translucentHelper.navigationBarPaddingBottomAllowed);
            typedArray.recycle();
        }
    }

    @Override
    public WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // Super fills outLocalInsets first; the helper then zeroes the sides that are not allowed
        // in that same Rect before returning.
        WindowInsets result = super.computeSystemWindowInsets(in, outLocalInsets);
        translucentHelper.applyPadding(outLocalInsets, NavigationBarUtils.isNavigationBarOnSide(this));
        return result;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Trims the Rect in place before super, so the older path sees only the allowed sides.
        translucentHelper.applyPadding(insets, NavigationBarUtils.isNavigationBarOnSide(this));
        return super.fitSystemWindows(insets);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // 通知已注册的监听器
        translucentHelper.dispatchApplyWindowInsets(insets);
        // Listeners get their own copies, so super receives the insets exactly as this layout
        // received them.
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
        // 忽略外部设置的监听器
    }

    /**
     * 设置是否有导航栏padding
     */
    public void setAllowNavigationBarPadding(boolean allowed) {
        // Master switch: false zeroes the left, right and bottom insets in applyPadding whatever
        // the per-side flags say; nothing requests new insets here, so the change shows the next
        // time insets are applied.
        translucentHelper.navigationBarPaddingAllowed = allowed;
    }

    /**
     * 是否有底部导航栏/键盘padding
     */
    public void setAllowNavigationBarPaddingBottom(boolean allowed) {
        // Zeroes the bottom inset, which covers the navigation bar and keyboard area, when false.
        translucentHelper.navigationBarPaddingBottomAllowed = allowed;
    }

    /**
     * 是否有左侧导航栏padding
     */
    public void setAllowNavigationBarPaddingLeft(boolean allowed) {
        // When NavigationBarUtils reports the bar on the side, this flag zeroes the right inset
        // instead of the left one.
        translucentHelper.navigationBarPaddingLeftAllowed = allowed;
    }

    /**
     * 是否有右侧导航栏padding
     */
    public void setAllowNavigationBarPaddingRight(boolean allowed) {
        // Mirrors the left flag: with the bar on the side, false zeroes the left inset instead of
        // the right one.
        translucentHelper.navigationBarPaddingRightAllowed = allowed;
    }

    /**
     * 设置是否有状态栏padding
     */
    public void setAllowStatusBarPadding(boolean allowed) {
        // Only this flag keeps the top inset; it is off by default, so content extends under the
        // status bar.
        translucentHelper.statusBarPaddingAllowed = allowed;
    }
}
