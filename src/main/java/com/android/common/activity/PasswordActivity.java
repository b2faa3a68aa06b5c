/*
 * Hosts the screen where a lock password is set or changed. setupViews reads the stored password
 * and saved mode from LockScreenSettings, titles the toolbar to match, and sets up the lock view
 * over a darkened wallpaper with this activity as its PasswordCallback. The pinMode flag is shared
 * by the menu icon, the style-switch item and refreshLockView, while menuEnabled decides whether
 * that item appears at all. Lock-view callbacks hide the menu after a first entry, bring it back
 * after verification, and finish the activity on save or cancel.
 */
package com.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;
import com.android.lspasswordui.ParentLockView;

import app.ads.AdManager;
import image.ImageLoader;
import password.PasswordCallback;
import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class PasswordActivity extends BaseActivity implements PasswordCallback {

    private ParentLockView lockView;
    /**
     * Read from the "UsePasswordStyle" extra and 0 when the extra is absent; in onVerifyUnlock,
     * 100 selects PIN and any other nonzero value selects pattern.
     */
    private int passwordStyle;
    private boolean menuEnabled;
    private boolean pinMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        passwordStyle = getIntent().getIntExtra("UsePasswordStyle", 0);
        setupViews();
    }

    private void setupViews() {
        pinMode = LockScreenSettings.getInstance().isPinOrPattern();
        // PIN mode looks at the stored password copy, pattern mode at the unlock password, so "has
        // a password" depends on the saved mode.
        boolean hasPwd = pinMode ? !TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPasswordCopy()) :
                !TextUtils.isEmpty(LockScreenSettings.getInstance().getUnlockPassword());
        // The style-switch menu starts visible only when no password is stored, so changing an
        // existing password keeps its current mode.
        menuEnabled = !hasPwd;
        ImageView backgroundView = findViewById(R.id.background_imageview);
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getResources().getString(hasPwd ? R.string.change_password : R.string.set_password), R.drawable.vector_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarLayout.getToolbar().setTitleTextColor(Color.WHITE);
        setupStatusBar(false);
        ImageLoader.load(this, LockScreenSettings.getInstance().getSetWallpaper(), backgroundView);
        // Black at alpha 0x80 darkens the wallpaper behind the lock view by about half.
        backgroundView.setColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
        lockView = findViewById(R.id.lock_view);
        // Style 0 or an existing password keeps the saved mode; otherwise style 100 selects the PIN
        // (true means PIN, as in isPinOrPattern)
        boolean usePin = passwordStyle == 0 || hasPwd ?
                LockScreenSettings.getInstance().isPinOrPattern() :
                passwordStyle == 100;
        pinMode = usePin;
        lockView.switchToPinLock(usePin);
        lockView.setListener(this);
        lockView.setIsLockScreen(false);
    }

    /**
     * The restart-gift flag is set only after the activity has been asked to start.
     */
    private static void launchActivity(Activity activity, int style) {
        Intent intent = new Intent();
        intent.setClass(activity, PasswordActivity.class);
        intent.putExtra("UsePasswordStyle", style);
        activity.startActivity(intent);
        AdManager.setRestartGiftPending(true);
    }

    public static void start(Activity activity) {
        startWithStyle(activity, 0);
    }

    /**
     * With style 0 the launch is wrapped in the feature-ad runnable; any other style, for example
     * 100, starts the screen at once with no ad.
     */
    public static void startWithStyle(Activity activity, int style) {
        if (style == 0) {
            AdManager.showFeatureAdWithRunnable(activity, false, new Runnable() {
                @Override
                public void run() {
                    launchActivity(activity, style);
                }
            });
        } else {
            launchActivity(activity, style);
        }
    }

    /**
     * reset clears any half-entered input when the lock type flips, and invalidating the menu
     * swaps the switch icon to the other mode.
     */
    private void refreshLockView() {
        lockView.switchToPinLock(pinMode);
        lockView.reset();
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs again on every invalidateOptionsMenu, so clearing first keeps the switch item
        // from being inflated a second time.
        menu.clear();
        if (menuEnabled) {
            getMenuInflater().inflate(R.menu.menu_password, menu);
            // The icon offers the other mode: in PIN mode it shows the pattern icon, and in
            // pattern mode the PIN icon.
            menu.findItem(R.id.menu_change_pwd_style).setIcon(pinMode ? R.drawable.vector_pattern_icon : R.drawable.vector_pin_icon);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_change_pwd_style) {
            pinMode = !pinMode;
            refreshLockView();
        }
        // Returns true for every item, including ones that are not the switch item.
        return true;
    }

    @Override
    public void onPasswordSaved() {
        finish();
    }

    @Override
    public void onFirstPasswordEntered() {
        // After the first entry the switch item is hidden, so the confirming entry uses the same
        // lock type.
        menuEnabled = false;
        invalidateOptionsMenu();
    }

    @Override
    public void onVerifyUnlock() {
        // Verification succeeded, so the user may pick a lock type again for the new password.
        menuEnabled = true;
        invalidateOptionsMenu();
        // Style 0 keeps whatever mode the user switched to. Any other style resets to the
        // requested one: 100 means PIN, anything else means pattern.
        if (passwordStyle != 0) {
            pinMode = passwordStyle == 100;
            refreshLockView();
        }
    }

    @Override
    public void onForgotPassword() {

    }

    @Override
    public void onCancel() {
        finish();
    }
}
