/*
 * A ConstraintLayout that passes four view events to optional listeners: attach, detach,
 * configuration change and size change. Each event has its own listener field, set through a
 * matching setter. A null field means the event reaches only the superclass. On attach,
 * configuration change and size change the superclass runs first and the listener runs after it.
 * On detach the listener runs before the superclass. A later setter call replaces the earlier
 * listener, and passing null turns that callback off.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import k5.ConfigurationChangeListener;
import k5.ViewSizeChangeListener;
import k5.WindowAttachListener;

/**
 * 监听ConfigurationChanged事件的ConstraintLayout。
 */
public class ConfigurationConstraintLayout extends ConstraintLayout {
    /**
     * Gets true just after the view is attached and false just before it is detached.
     */
    private WindowAttachListener attachListener;
    private ConfigurationChangeListener configurationListener;
    private ViewSizeChangeListener sizeChangeListener;

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachListener != null) {
            attachListener.onWindowAttachChanged(this, true);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (configurationListener != null) {
            configurationListener.onConfigurationChanged(config);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Notified before super, so the listener still sees the view attached to its window.
        if (attachListener != null) {
            attachListener.onWindowAttachChanged(this, false);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            // Only the new width and height are passed on; the old size is dropped.
            sizeChangeListener.onViewSizeChanged(this, w, h);
        }
    }

    public void setOnAttachChangeListener(WindowAttachListener listener) {
        this.attachListener = listener;
    }

    public void setOnConfigurationChangeListener(ConfigurationChangeListener listener) {
        this.configurationListener = listener;
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        this.sizeChangeListener = listener;
    }
}
