/*
 * Shared base for the app's activities. Before the activity has resources, its context gets the
 * app's language. onCreate then runs in a fixed order: it adds the full-screen flag if asked,
 * attaches the layout, and calls initView. The class also has small status-bar and action-bar
 * helpers.
 */
package com.android.ijoysoftlib.base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.util.StatusBarUtil;
import locale.LocaleHelper;

/**
 * Base of the app's screens: sets the layout (none when the id is 0), then calls the one init hook.
 * Permission results come back split into onPermissionsGranted / onPermissionsDenied.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.wrap changes the base context's resources in place and returns that same
        // context. So the language is in place before onCreate reads any string or layout.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A subclass that returns 0 attaches no layout and is expected to build its own content in
        // initView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // initView runs after setContentView, so findViewById already works inside it.
        // savedInstanceState is null on a first launch.
        initView(savedInstanceState);
    }

    protected void setupStatusBar(boolean light) {
        StatusBarUtil.setLightStatusBar(this, light);
    }

    protected void setSupportActionBarEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    protected FragmentManager getPagerFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching entry in grantResults counts as denied, and 0 is
        // PERMISSION_GRANTED. Example: permissions [A, B] with results [0, -1] gives granted [A]
        // and denied [B]; with results [] both are denied.
        for (int i = 0; i < permissions.length; i++) {
            (i < grantResults.length && grantResults[i] == 0 ? granted : denied).add(permissions[i]);
        }
        // Each hook is called only for a non-empty list, so one request can trigger both hooks,
        // granted first.
        if (!granted.isEmpty()) {
            onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * Empty defaults; subclasses override only the hooks they need.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
