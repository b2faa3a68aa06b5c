/*
 * Acts as the entry screen. It runs full screen, posts a boot task, checks the app with
 * AndroidUtil.verify, and closes itself when it is not the root of its task. It then shows the
 * privacy dialog when PrivacyDialogHelper asks for it. Accepting the dialog, or skipping it, waits
 * 1.5 seconds, shows the main interstitial, and then opens MainActivity and finishes. Declining
 * finishes the activity with no launch.
 */
package com.android.common.activity;

import app.ads.AdManager;
import app.helpers.AppUtils;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.lockscreen.activity.MainActivity;
import com.lb.library.AndroidUtil;

import privacy.PrivacyCallback;
import privacy.PrivacyDialogConfig;
import privacy.PrivacyDialogHelper;

import app.util.AppContextHolder;
import app.util.MainExecutor;
import app.util.NotchUtil;

import task.DelayedTaskRunner;

import tool.keypad.locker.lockscreen.R;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Posted before the verify check, so the boot task is posted even when verification fails
        // and the rest of setup is skipped.
        DelayedTaskRunner.post("BootCompleted");
        if (!AndroidUtil.verify(this, 1426129540)) {
            return;
        }
        setupStatusBar(false);
        NotchUtil.setNotchScreen(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // When this instance is not the root of its task, it ends here and no dialog or launch
        // follows.
        if (!isTaskRoot()) {
            AndroidUtil.end(this);
            return;
        }
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        if (PrivacyDialogHelper.shouldShow(this)) {
            // The dialog is placed inside the view with id privacy and tinted with the action bar
            // color; its callback decides whether the launch happens.
            PrivacyDialogHelper.show(this, (ViewGroup) findViewById(R.id.privacy), true, getResources().getColor(
                    R.color.actionbar_color), new PrivacyCallback() {

                @Override
                public PrivacyDialogConfig getConfig() {
                    return new PrivacyDialogConfig()
                            .setFileName("AppPrivacy.html")
                            .setFileNameCn("AppPrivacy_cn.html")
                            .setUrl(AppUtils.getPrivacyPolicyUrl())
                            .setUrlCn(AppUtils.getPrivacyPolicyUrlCn());
                }

                @Override
                public void onDeclined() {
                    AndroidUtil.end(WelcomeActivity.this);
                }

                @Override
                public void onAccepted() {
                    scheduleLaunch();
                }
            });
        } else {
            scheduleLaunch();
        }
    }

    private void scheduleLaunch() {
        // The 1500 ms wait runs on MainExecutor. The interstitial's completion runnable then does
        // the launch, so MainActivity opens only after the ad step calls back.
        MainExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.showMainInterstitial(WelcomeActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        launchMainActivity();
                    }
                });
            }
        }, 1500);
    }

    private void launchMainActivity() {
        // one-time setup on the first launch
        if (!AppContextHolder.getInstance().isInitialized()) {
            // The initialized flag is set only after both AdManager calls, so any later launch
            // that sees the flag set skips them.
            AdManager.init(getApplicationContext());
            AdManager.startActivityWithAd(getApplicationContext(), MainActivity.class, "tool.keypad.locker.lockscreen");
            AppContextHolder.getInstance().setInitialized(true);
        }
        // MainActivity is started on both paths, and the welcome screen then ends.
        AndroidUtil.start(this, MainActivity.class);
        AndroidUtil.end(this);
    }
}
