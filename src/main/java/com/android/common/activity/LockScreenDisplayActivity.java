/*
 * Builds a toggle list of lock screen elements, with one inflated row per string id in
 * displayItemNames, and each row's check both shows and writes one LockScreenSettings flag. The
 * string resource id serves as the row label and also as the key: it is stored as the row view's
 * tag, and both the click handler and the initial state lookup branch on it to pick the setting. A
 * click flips the check's selected state first and then saves that new state, so the stored flag
 * matches what the row shows. Rows are appended to the content view in array order.
 */
package com.android.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;

import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class LockScreenDisplayActivity extends BaseActivity {

    /**
     * Array order sets row order. A new id needs a branch in both the click chain and the initial
     * state chain below, or its row gets a label but loads and saves nothing.
     */
    public static final int[] displayItemNames = {
            R.string.camera,
            R.string.flashlight,
            R.string.battery,
            R.string.battery_percentage,
            R.string.signal,
            R.string.wifi,
            R.string.clock,
            R.string.date,
            R.string.unlock_text
    };

    private ViewGroup container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen_display;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupStatusBar(true);

        CustomToolbarLayout toolbar = this.findViewById(R.id.custom_toolbar_layout);
        toolbar.setupToolbar(this, getResources().getString(R.string.display));

        container = this.findViewById(com.google.android.material.R.id.content);
        this.populateItems();
    }

    @SuppressLint("InflateParams")
    private void populateItems() {
        for (int nameId : displayItemNames) {
            // The row is inflated without a parent, so the XML layout params of its root are not
            // applied; addView later gives it the container's default params.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_lock_screen_display_setting, null);
            final View view = itemView.findViewById(com.google.android.material.R.id.layout);
            TextView text = itemView.findViewById(com.google.android.material.R.id.text);
            final AppCompatImageView check = itemView.findViewById(com.google.android.material.R.id.image);

            // The tag carries the string id, so the listener can tell which setting this row owns.
            view.setTag(nameId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is toggled before it is read, so the setter gets the new value.
                    // For example, an unchecked camera row becomes selected and
                    // setLockScreenCameraEnable(true) is called.
                    check.setSelected(!check.isSelected());

                    // Unboxes the Integer stored by setTag back to the string id.
                    int id = (int)v.getTag();
                    if (R.string.camera == id) {
                        LockScreenSettings.getInstance().setLockScreenCameraEnable(check.isSelected());
                    } else if (R.string.flashlight == id) {
                        LockScreenSettings.getInstance().setLockScreenFlashlightEnable(check.isSelected());
                    } else if (R.string.battery == id) {
                        LockScreenSettings.getInstance().setLockScreenBatteryEnable(check.isSelected());
                    } else if (R.string.battery_percentage == id) {
                        LockScreenSettings.getInstance().setLockScreenBatteryPercentageEnable(check.isSelected());
                    } else if (R.string.signal == id) {
                        LockScreenSettings.getInstance().setLockScreenSignalEnable(check.isSelected());
                    } else if (R.string.operator_name == id) {
                        LockScreenSettings.getInstance().setLockScreenOperatorNameEnable(check.isSelected());
                    } else if (R.string.wifi == id) {
                        LockScreenSettings.getInstance().setLockScreenWifiEnable(check.isSelected());
                    } else if (R.string.clock == id) {
                        LockScreenSettings.getInstance().setLockScreenClockEnable(check.isSelected());
                    } else if (R.string.date == id) {
                        LockScreenSettings.getInstance().setLockScreenDateEnable(check.isSelected());
                    } else if (R.string.owner_info == id) {
                        LockScreenSettings.getInstance().setLockScreenOwnerInfoEnable(check.isSelected());
                    } else if (R.string.unlock_text == id) {
                        LockScreenSettings.getInstance().setLockScreenUnlockTextEnable(check.isSelected());
                    }

                }
            });

            // The same id that keys the setting also supplies the visible label.
            text.setText(nameId);

            // The initial check state is read from the same settings that the click handler
            // writes, matched by the same id comparisons.
            if (R.string.camera == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenCameraEnable());
            } else if (R.string.flashlight == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenFlashlightEnable());
            } else if (R.string.battery == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenBatteryEnable());
            } else if (R.string.battery_percentage == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenBatteryPercentageEnable());
            } else if (R.string.signal == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenSignalEnable());
            } else if (R.string.operator_name == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenOperatorNameEnable());
            } else if (R.string.wifi == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenWifiEnable());
            } else if (R.string.clock == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenClockEnable());
            } else if (R.string.date == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenDateEnable());
            } else if (R.string.owner_info == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenOwnerInfoEnable());
            } else if (R.string.unlock_text == nameId) {
                check.setSelected(LockScreenSettings.getInstance().isLockScreenUnlockTextEnable());
            }

            // Each row is added after whatever the content view already holds.
            container.addView(itemView);
        }
    }
}
