/*
 * Shows a full-screen guide that tells the user to find and open this app, filling its title with
 * the app name from resources. The static start method launches it from any context, and pressing
 * the ok button closes it through the normal back handling.
 */
package com.android.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ScreenUtils;

import tool.keypad.locker.lockscreen.R;

public class PermissionEnableGuideActivity extends AppCompatActivity {
    /**
     * Opens the permission guide in a new task.
     *
     * @param context the context used to start the activity
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PermissionEnableGuideActivity.class);
        // NEW_TASK lets a non-activity context, such as a service or the application, start this
        // activity without an exception.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_enable_guide);
        // The container found by this id is stretched to the full screen size in pixels,
        // overriding whatever size the layout file gives it.
        View container = findViewById(com.google.android.material.R.id.content);
        android.view.ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        container.setLayoutParams(layoutParams);
        ((TextView) findViewById(com.google.android.material.R.id.title)).setText(
                getResources().getString(R.string.find_and_open_it, getResources().getString(R.string.app_name)));
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is reused, so by default the ok button finishes this activity.
                onBackPressed();
            }
        });
    }
}
