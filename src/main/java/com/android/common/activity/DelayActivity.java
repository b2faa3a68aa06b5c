/*
 * Shows a list of screen sleep delays as radio rows, checks the one matching the stored delay, and
 * on back saves the chosen delay both in the lock screen settings and as the system screen-off
 * timeout. loadCurrentTimeout must run before setupItems, because the rows read delayTimes and
 * selectedIndex. A click only moves selectedIndex and redraws the radio images; nothing is saved
 * until onBackPressed. Delays are stored in milliseconds: the first two resource entries are
 * counted in seconds and the rest in minutes.
 */
package com.android.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;

import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class DelayActivity extends BaseActivity {

    private ViewGroup contentView;
    /**
     * Its length of 7 fixes the sizes of the row arrays built in the constructor, before
     * loadCurrentTimeout replaces it with the resource array.
     */
    private int[] delayTimes = new int[7];
    /**
     * Index into delayTimes of the checked row. It stays 0 when no entry matches the stored delay.
     */
    private int selectedIndex;
    private int currentTimeout;
    private LinearLayout[] itemLayouts;
    private ImageView[] checkImages;
    private CustomToolbarLayout toolbar;

    public DelayActivity() {
        itemLayouts = new LinearLayout[delayTimes.length];
        checkImages = new ImageView[delayTimes.length];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupStatusBar(true);

        toolbar = this.findViewById(R.id.custom_toolbar_layout);
        toolbar.setupToolbar(this, getResources().getString(R.string.screen_sleep));

        this.loadCurrentTimeout();
        contentView = this.findViewById(com.google.android.material.R.id.content);
        this.setupItems();
    }

    private void loadCurrentTimeout() {
        int timeout = LockScreenSettings.getInstance().getScreenDelay();
        this.currentTimeout = timeout;
        this.delayTimes = getResources().getIntArray(R.array.delayTime);

        // the first two entries are in seconds, the rest in minutes
        for (int i = 0; i < delayTimes.length; i++) {
            if (i > 1) {
                // For example, an entry of 2 at index 3 matches a stored delay of 2 * 1000 * 60 =
                // 120000 ms.
                if (this.delayTimes[i] * 1000 * 60 == this.currentTimeout) {
                    this.selectedIndex = i;
                }
            } else {
                if (this.delayTimes[i] * 1000 == this.currentTimeout) {
                    this.selectedIndex = i;
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private void setupItems() {
        for (int i = 0; i < checkImages.length; i++) {
            // Rows are taken by position from the content view's children, so its first children
            // must be the delay rows, in the same order as the delay array.
            View itemView = contentView.getChildAt(i);
            itemLayouts[i] =  itemView.findViewById(com.google.android.material.R.id.layout);
            checkImages[i] = itemView.findViewById(R.id.check_image);
            checkImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true: R.drawable.radio_false);
            // Each listener captures its own copy of the row index rather than the loop variable.
            int index = i;
            itemLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex =index;
                    updateCheckImages();
                }
            });

            // Only rows with a delay entry get a label. For example, index 0 with an entry of 15
            // shows "15" plus the seconds text, and a minute entry of 1 uses the singular string.
            if (i < delayTimes.length) {
                TextView tv = itemView.findViewById(R.id.name);
                tv.setText(i < 2 ? (delayTimes[i]+" "+getString(R.string.delay_second)) : delayTimes[i]+" "+ getString(delayTimes[i] == 1 ? R.string.minute : R.string.delay_minutes));
            }
        }
    }

    private void updateCheckImages() {
        for (int i = 0; i < checkImages.length; i++) {
            checkImages[i].setImageResource((i == this.selectedIndex) ? R.drawable.radio_true: R.drawable.radio_false);
        }
    }

    /**
     * 动态设置屏幕的休眠时长
     * 也就是在屏幕无操作多久后自动锁屏
     */
    public void setScreenOffTimeout(int timeout) {
        // Writing system settings can throw, for example without permission to write them. The
        // exception is dropped, so onBackPressed still stores the lock screen delay.
        try {
            Settings.System.putInt (getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        } catch (Exception e) {

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This uses the same unit split as loadCurrentTimeout: from index 2 on, minutes are
        // converted (5 becomes 300000 ms), while indexes 0 and 1 convert seconds.
        if (this.selectedIndex > 1) {
            LockScreenSettings.getInstance().setScreenDelay(this.delayTimes[this.selectedIndex] * 1000 * 60);
            this.setScreenOffTimeout(this.delayTimes[this.selectedIndex] * 1000 * 60);
        } else {
            this.setScreenOffTimeout(this.delayTimes[this.selectedIndex] * 1000);
            LockScreenSettings.getInstance().setScreenDelay(this.delayTimes[this.selectedIndex] * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
