/*
 * A FrameLayout that builds one full-width Toolbar in code. setupToolbar titles it, installs it as
 * the activity's support action bar, and sets the navigation icon and its click handler.
 */
package com.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The screens' title bar: a Toolbar that becomes the activity's support action bar, with a back
 * button that calls onBackPressed(). The app-wall entry of the original has nothing to show here.
 */
public class CustomToolbarLayout extends FrameLayout {

    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        toolbar = new Toolbar(context);
        addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setupToolbar(final AppCompatActivity activity, String title) {
        // The short form uses AppCompat's back-arrow drawable.
        setupToolbar(activity, title, androidx.appcompat.R.drawable.abc_ic_ab_back_material, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public void setupToolbar(AppCompatActivity activity, String title, int navigationIcon, OnClickListener onNavigationClick) {
        toolbar.setTitle(title);
        // The activity's theme must not supply its own action bar, or setSupportActionBar throws.
        activity.setSupportActionBar(toolbar);
        // The icon and listener are set after the toolbar becomes the action bar, so these are the
        // last values applied to it.
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(onNavigationClick);
    }

    public void setAppWallVisibility(int visibility) {
    }

    public void setAppWallPadding(int left, int top, int right, int bottom) {
    }
}
