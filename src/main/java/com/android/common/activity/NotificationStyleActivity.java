/*
 * Lets the user choose whether lock-screen notifications show only the notification or also its
 * content, as two radio rows. The rows are taken from the first children of the content layout,
 * labelled from optionNames, and a tap saves the choice at once and redraws the radio images.
 */
package com.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;

import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class NotificationStyleActivity extends BaseActivity {
    /**
     * Array order defines the option index, and index 1 is stored as the content-enabled flag, so
     * reordering changes what each row saves. The view arrays below are sized from its length.
     */
    public static final int[] optionNames = {R.string.only_show_notification, R.string.show_notification_and_content};

    private ViewGroup contentLayout;

    private final LinearLayout[] optionLayouts = new LinearLayout[optionNames.length];
    private final ImageView[] optionImages = new ImageView[optionNames.length];

    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notificaiton_style;
    }

    @Override
    protected void initView(Bundle state) {
        setupStatusBar(true);
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setupToolbar(this, getResources().getString(R.string.notification_style));
        // Index 1 means content is shown, and index 0 means only the notification.
        selectedIndex = LockScreenSettings.getInstance().isNotificationContentEnable() ? 1 : 0;
        contentLayout = findViewById(com.google.android.material.R.id.content);
        bindOptions();
    }

    private void refreshRadios() {
        for (int i = 0; i < optionImages.length; i++) {
            optionImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true : R.drawable.radio_false);
        }
    }

    /**
     * Child i of the content layout is bound as option row i, so that layout must hold at least as
     * many children as there are options, in matching order.
     */
    private void bindOptions() {
        for (int i = 0; i < optionImages.length; i++) {
            View itemView = contentLayout.getChildAt(i);
            optionLayouts[i] = itemView.findViewById(com.google.android.material.R.id.layout);
            optionImages[i] = itemView.findViewById(R.id.check_image);
            optionImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true : R.drawable.radio_false);
            TextView nameText = itemView.findViewById(R.id.name);
            nameText.setText(optionNames[i]);
            // A final copy of the loop index is captured so each row's listener keeps its own
            // index.
            final int index = i;
            optionLayouts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    // Saved immediately on tap, with no confirm step; refreshRadios then moves the
                    // filled radio to this row.
                    LockScreenSettings.getInstance().setNotificationContentEnable(selectedIndex == 1);
                    refreshRadios();
                }
            });
        }
    }
}
