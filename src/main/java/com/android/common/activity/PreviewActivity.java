/*
 * Shows a full-screen, swipeable preview of the skins passed in the intent, with a clock overlay,
 * and lets the user favorite, download or apply the selected one. openPreview filters the list and
 * launchPreview packs it with a start position. setupPager reads both back, and onPageSelected
 * keeps currentSkin and the favorite icon in step with the visible page. Applying goes through a
 * feature ad and then a DialogBuilder whose item clicks come back to onClick, where the lock, home
 * and both-screens choices call applySkin.
 */
package com.android.common.activity;

import app.helpers.DeviceMode;
import app.helpers.PulseAnimator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.android.common.view.pager.ViewPagerFixed;
import com.android.ijoysoftlib.base.BaseActivity;
import com.android.ijoysoftlib.entity.SkinInfo;

import app.ads.AdManager;
import dialog.DialogBuilder;
import dialog.DownloadDialog;
import download.DownloadManager;
import org.greenrobot.eventbus.EventBus;
import app.lockscreen.ui.ClockView;
import app.lockscreen.ui.LoadingHelper;
import app.lockscreen.ui.WallpaperHelper;
import app.notify.RefreshEvent;
import adapter.SkinPagerAdapter;
import app.skin.db.FavoriteSkinDao;
import vip.VipManager;
import lockscreen.LockScreenSettings;

import app.util.DensityUtil;
import app.util.ListUtils;
import app.util.LogUtils;
import app.util.NavigationBarUtils;
import app.util.NetworkUtils;
import app.util.NotchUtil;
import app.util.RippleUtil;
import app.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Assigned only in the mode 1 branch of initView, so it stays null in mode 0.
     */
    private View downloadButton;
    /**
     * When visible, a download opens DownloadDialog; when gone, the wallpaper is downloaded
     * directly.
     */
    private AppCompatImageView downloadAdView;
    /**
     * Stays null when the skin list is empty or the start index is out of bounds, for example -1
     * from openPreview.
     */
    private SkinInfo currentSkin;
    private SkinPagerAdapter pagerAdapter;
    private ImageView favoriteView;
    private LoadingHelper previewDialogHelper;
    private ClockView clockHelper;
    private View bottomLayout;

    /**
     * The rounded-rect corner radius is 100dp converted to pixels for this device.
     */
    private Drawable createBlurBackground() {
        return RippleUtil.createRippleRoundRect(0x33ffffff, 0x66ffffff, DensityUtil.dpToPx(this, 100.0F));
    }

    private Drawable createCloseBackground() {
        return RippleUtil.createRippleOval(0x665a5a5a, 0x33000000);
    }

    private Drawable createCircleBackground() {
        return RippleUtil.createRippleOval(0x33ffffff, 0x66ffffff);
    }

    @Override
    protected int getLayoutId() {
        return DeviceMode.isModeAlt() ? R.layout.activity_preview_1 : R.layout.activity_preview_2;
    }

    /**
     * Does nothing while bottomLayout is null, meaning initView has not run or the layout has no
     * bottom button bar.
     */
    public void setBottomVisible(boolean visible) {
        if (bottomLayout != null) {
            NavigationBarUtils.setHidden(bottomLayout, !visible);
        }
    }

    /**
     * The wallpaper download starts only when the loading helper reports a true result; a false
     * result drops the request.
     */
    public void applyWithConfirm(SkinInfo skinInfo) {
        previewDialogHelper.showLoading(new LoadingHelper.LoadingCallback() {
            @Override
            public void onResult(LoadingHelper helper, boolean result) {
                if (result) {
                    WallpaperHelper.downloadWallpaper(skinInfo);
                }
            }
        });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AdManager.setRestartGiftPending(true);
        setupStatusBar(false);
        StatusBarUtil.applyTransparentStatusBar(this);
        NotchUtil.setNotchScreen(this);
        View view = getWindow().getDecorView();
        // The new flags are ORed onto the current ones so the earlier status-bar setup is kept
        // while the navigation bar is hidden in sticky immersive mode.
        view.setSystemUiVisibility(
                view.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        previewDialogHelper = new LoadingHelper(this);
        // Attached here and detached in onDestroy.
        clockHelper = new ClockView(this, (FrameLayout) findViewById(R.id.clock_layout));
        clockHelper.attach();
        favoriteView = findViewById(R.id.preview_favorite_image);
        bottomLayout = findViewById(R.id.bottom_btn_layout);
        // Must run after favoriteView is found, because setupPager sets its selected state. It
        // must also run before the mode 1 branch, which reads the adapter's first item.
        setupPager();
        View closeButton = findViewById(R.id.preview_close);
        NavigationBarUtils.setBackground(closeButton, createCloseBackground());
        closeButton.setOnClickListener(this);
        View applyButton = findViewById(R.id.preview_apply);
        View favoriteBtn = findViewById(R.id.preview_favorite);

        switch (DeviceMode.getMode()) {
            // Mode 0 wires up cancel, apply and favorite with their layout backgrounds and has no
            // download button.
            case 0: {
                findViewById(R.id.preview_cancel).setOnClickListener(this);
                applyButton.setOnClickListener(this);
                favoriteBtn.setOnClickListener(this);
            }
            break;

            case 1: {
                NavigationBarUtils.setBackground(applyButton, createBlurBackground());
                applyButton.setOnClickListener(this);
                NavigationBarUtils.setBackground(favoriteBtn, createCircleBackground());
                favoriteBtn.setOnClickListener(this);
                downloadButton = findViewById(R.id.preview_download);
                NavigationBarUtils.setBackground(downloadButton, createCircleBackground());
                downloadButton.setOnClickListener(this);
                downloadAdView = findViewById(R.id.preview_download_ad);
                // The download button is hidden when the first skin has type 1
                boolean isDefault = ListUtils.size(pagerAdapter.getItems()) > 0
                        && pagerAdapter.getItems().get(0).type == 1;
                if (isDefault) {
                    downloadButton.setVisibility(View.INVISIBLE);
                    downloadAdView.setVisibility(View.GONE);
                } else {
                    // The visibility of downloadAdView is left to onResume, which sets it from the
                    // VIP state.
                    downloadButton.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    private void showApplyDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setOnItemClickListener(this);
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // Close and cancel return here, before the network check, so they work offline.
        if (v.getId() == R.id.preview_close || v.getId() == R.id.preview_cancel) {
            onBackPressed();
            return;
        }
        // Every other action needs either a network connection or a selected skin; applying and
        // downloading need the skin.
        if (NetworkUtils.isNetworkAvailable() || currentSkin != null) {
            if (v.getId() == R.id.preview_apply) {
                // Taps while a wallpaper is still being set are ignored, so ads and dialogs do not
                // stack.
                if (!WallpaperHelper.isSettingWallpaper()) {
                    AdManager.showFeatureAdWithRunnable(this, false, PreviewActivity.this::showApplyDialog);
                }
            } else if (v.getId() == R.id.preview_favorite) {
                if (currentSkin != null) {
                    // The icon is toggled first, and its new state decides whether the skin is
                    // added to or removed from favorites.
                    boolean isFav = !favoriteView.isSelected();
                    favoriteView.setSelected(isFav);
                    PulseAnimator.getInstance().startPulseAnimation(favoriteView);
                    if (isFav) {
                        FavoriteSkinDao.getInstance().addFavorite(currentSkin);
                    } else {
                        FavoriteSkinDao.getInstance().removeFavorite(currentSkin);
                    }
                }
            } else if (v.getId() == R.id.lock) {
                // Lock screen only: the system lock wallpaper is set only if that setting is
                // enabled, and the skin path is saved for the app's lock screen.
                applySkin(currentSkin, false, LockScreenSettings.getInstance().isSystemLockWallpaperEnable(), true);
            } else if (v.getId() == com.google.android.material.R.id.home) {
                // Home only: the skin is not saved as the lock-screen skin.
                applySkin(currentSkin, true, false, false);
            } else if (v.getId() == R.id.lock_home) {
                applySkin(currentSkin, true, LockScreenSettings.getInstance().isSystemLockWallpaperEnable(), true);
            } else if (v.getId() == R.id.preview_download && currentSkin != null) {
                // Whether the ad view is showing (set in onResume as not VIP) decides between the
                // dialog route and a direct download.
                if (downloadAdView.getVisibility() == View.VISIBLE) {
                    DownloadDialog.newInstance(currentSkin).show(getSupportFragmentManager(), null);
                } else {
                    WallpaperHelper.downloadWallpaper(currentSkin);
                }
            }
        }
    }

    private void applySkin(SkinInfo currentSkin, boolean setHome, boolean setLock, boolean saveSkin) {
        // With no skin chosen (online, a filtered-out skin) there is nothing to apply.
        if (currentSkin == null) return;
        if (saveSkin) {
            // The saved path is what PasswordActivity later loads as its background, and the
            // RefreshEvent tells EventBus subscribers to reload.
            LockScreenSettings.getInstance().setSetWallpaper(currentSkin.path);
            EventBus.getDefault().post(new RefreshEvent());
        }
        // The activity closes only through the callback passed to applyWallpaper.
        WallpaperHelper.applyWallpaper(PreviewActivity.this, currentSkin, setHome, setLock, PreviewActivity.this::finish);
    }

    @Override
    protected void onDestroy() {
        // clockHelper is created in initView, so it can be null if the activity is destroyed
        // before that point.
        if (clockHelper != null) {
            clockHelper.detach();
        }
        super.onDestroy();
    }

    private void setupPager() {
        ViewPagerFixed pager = findViewById(R.id.view_pager);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(pagerAdapter = new SkinPagerAdapter(this));
        Intent data = getIntent();
        List<SkinInfo> skinInfos = null;
        int index = 0;
        if (data != null) {
            skinInfos = data.getParcelableArrayListExtra("skin_urls");
            index = data.getIntExtra("position", 0);
        }
        // A missing extra gives an empty list and resets the index, so the pager still gets an
        // adapter with no pages.
        if (skinInfos == null) {
            index = 0;
            skinInfos = new ArrayList<>();
        }
        pagerAdapter.setItems(skinInfos);
        // Example: three skins with index 5, or index -1, leave currentSkin null, the pager on
        // page 0, and the favorite icon unchanged.
        if (!ListUtils.isOutOfBounds(skinInfos, index)) {
            currentSkin = skinInfos.get(index);
            pager.setCurrentItem(index, false);
            favoriteView.setSelected(FavoriteSkinDao.getInstance().isFavorite(currentSkin));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Errors while updating the selection are logged and the page change goes ahead.
        try {
            List<SkinInfo> mlist = pagerAdapter.getItems();
            if (!ListUtils.isOutOfBounds(mlist, position)) {
                currentSkin = mlist.get(position);
                favoriteView.setSelected(FavoriteSkinDao.getInstance().isFavorite(currentSkin));
            }
        } catch (Exception e) {
            LogUtils.error("PreviewActivity", e);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Starts the preview with request code 5000; any exception from building or starting the
     * intent is logged and swallowed.
     */
    public static void launchPreview(Activity activity, ArrayList<SkinInfo> skins, int selectIndex) {
        try {
            Intent intent = new Intent(activity, PreviewActivity.class);
            intent.putParcelableArrayListExtra("skin_urls", skins);
            intent.putExtra("position", selectIndex);
            activity.startActivityForResult(intent, 5000);
        } catch (Exception e) {
            LogUtils.error("PreviewActivity", e);
        }
    }

    public static void openPreview(Activity activity, List<SkinInfo> list, SkinInfo currentSkin) {
        ArrayList<SkinInfo> skinInfos = new ArrayList<>();
        // Example: a type 2 skin whose download status is 1 is dropped, while type 0 or 1 skins
        // are kept whatever their status.
        for (SkinInfo skinInfo : list) {
            // Type 2 skins are only listed once their download state is 3
            if (!(skinInfo.type == 2 && DownloadManager.getStatus(skinInfo.description, skinInfo) != 3)) {
                skinInfos.add(skinInfo);
            }
        }
        // lastIndexOf matches with equals and gives -1 when currentSkin was filtered out or is
        // absent, so the preview opens with nothing selected.
        launchPreview(activity, skinInfos, skinInfos.lastIndexOf(currentSkin));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so a change in VIP status shows or hides the download ad badge.
        if (DeviceMode.isModeAlt() && downloadButton.getVisibility() == View.VISIBLE) {
            downloadAdView.setVisibility(VipManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
        }
    }

}
