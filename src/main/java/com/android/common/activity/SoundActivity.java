/*
 * Shows a radio list of lock sounds, saves the tapped index to LockScreenSettings and plays a
 * preview of it. The two arrays run in parallel, and the i-th child of the content container is
 * row i. A single MediaPlayer is created in initView, reused for every preview and released in
 * onDestroy.
 */
package com.android.common.activity;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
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

import app.util.LogUtils;

public class SoundActivity extends BaseActivity {

    /**
     * Runs parallel to soundNames. Entry 0 is -1 because index 0 means no sound, and playPreview
     * returns before reading it.
     */
    public static final int[] soundRawIds = {
            -1,
            R.raw.drip, R.raw.diamond, R.raw.dream, R.raw.fantasy,
            R.raw.gold, R.raw.happy, R.raw.magic, R.raw.piano,
            R.raw.spring, R.raw.star
    };

    public static final int[] soundNames = new int[]{
            R.string.none,
            R.string.drip, R.string.diamond, R.string.dream, R.string.fantasy,
            R.string.gold, R.string.happy, R.string.magic, R.string.piano,
            R.string.spring, R.string.star
    };

    /**
     * Sized from soundNames, so the layout must provide eleven rows.
     */
    private final LinearLayout[] rowViews = new LinearLayout[soundNames.length];
    private final ImageView[] checkImages = new ImageView[soundNames.length];
    private MediaPlayer player;
    private ViewGroup container;
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound;
    }

    @Override
    protected void initView(Bundle bundle) {
        setSupportActionBarEnabled(true);
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout))
                .setupToolbar(this, getResources().getString(R.string.main_sound));
        player = new MediaPlayer();
        loadSelection();
        container = findViewById(com.google.android.material.R.id.content);
        bindItems();
    }

    private void loadSelection() {
        selectedIndex = LockScreenSettings.getInstance().getSoundIndex();
    }

    /**
     * Stops any sound still playing, then, for a non-zero index, loads the raw resource through a
     * file descriptor with its start offset and length. prepare runs synchronously before start.
     * Any failure is caught and logged only in debug builds.
     */
    private void playPreview() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        // Index 0 is "none"
        if (selectedIndex == 0) {
            return;
        }
        AssetFileDescriptor description = getResources().openRawResourceFd(soundRawIds[selectedIndex]);
        if (description == null) {
            return;
        }
        try {
            if (player != null) {
                // reset returns the player to its idle state so that a new data source can be set
                // after an earlier preview.
                player.reset();
                player.setDataSource(description.getFileDescriptor(), description.getStartOffset(), description.getLength());
                player.prepare();
                player.start();
            }
            description.close();
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                LogUtils.log("AlexLog", "播放失败");
            }
        }
    }

    private void bindItems() {
        for (int i = 0; i < checkImages.length; i++) {
            View view = container.getChildAt(i);
            rowViews[i] = view.findViewById(com.google.android.material.R.id.layout);
            checkImages[i] = view.findViewById(R.id.check_image);
            checkImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true : R.drawable.radio_false);
            ((TextView) view.findViewById(R.id.name)).setText(soundNames[i]);
            final int position = i;
            // Each tap saves first, then redraws the marks and plays the preview, so the choice is
            // stored even if playback fails.
            rowViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    LockScreenSettings.getInstance().setSoundIndex(selectedIndex);
                    updateChecks();
                    playPreview();
                }
            });
        }
    }

    private void updateChecks() {
        for (int i = 0; i < checkImages.length; i++) {
            checkImages[i].setImageResource(i == selectedIndex ? R.drawable.radio_true : R.drawable.radio_false);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
        }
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
