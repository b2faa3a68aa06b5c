/*
 * Lets the user pick one of four slide-to-unlock directions from a radio list and saves the choice
 * to LockScreenSettings on each tap. initView reads the stored index, then bindItems wires the
 * layout's rows. The i-th child of the container stands for styleNames[i], so the stored value is
 * simply the row position.
 */
package com.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;

import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class SlideStyleActivity extends BaseActivity {

    /**
     * The order defines the stored value: 0 up, 1 down, 2 left, 3 right. SettingActivity indexes
     * this array with the stored style.
     */
    public static final int[] styleNames = new int[]{R.string.up, R.string.down, R.string.left, R.string.right};
    private final LinearLayout[] rowViews = new LinearLayout[styleNames.length];
    private final ImageView[] checkImages = new ImageView[styleNames.length];
    private ViewGroup container;
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_slide_style;
    }

    @Override
    protected void initView(Bundle bundle) {
        setSupportActionBarEnabled(true);
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setupToolbar(this, getResources().getString(R.string.slide_to_unlock_style));
        loadSelection();
        container = findViewById(com.google.android.material.R.id.content);
        bindItems();
    }

    private void loadSelection() {
        selectedIndex = LockScreenSettings.getInstance().getSlideToUnlockStyle();
    }

    /**
     * Assumes the content container has at least four children in this order. The position is
     * copied into a final local so that each listener keeps its own index.
     */
    private void bindItems() {
        for (int i = 0; i < checkImages.length; i++) {
            View view = container.getChildAt(i);
            rowViews[i] = view.findViewById(com.google.android.material.R.id.layout);
            checkImages[i] = view.findViewById(R.id.check_image);
            checkImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true : R.drawable.radio_false);
            ((TextView) view.findViewById(R.id.name)).setText(styleNames[i]);
            final int position = i;
            rowViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    LockScreenSettings.getInstance().setSlideToUnlockStyle(selectedIndex);
                    updateChecks();
                }
            });
        }
    }

    /**
     * Redraws all marks so that only the selected row shows radio_true.
     */
    private void updateChecks() {
        for (int i = 0; i < checkImages.length; i++) {
            checkImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true : R.drawable.radio_false);
        }
    }

}
