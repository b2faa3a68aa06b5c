/*
 * Shows lock screen wallpapers as tabbed pages: a custom page first, then one category page per
 * configured skin key, titled from the configured names. A custom image goes through a storage
 * permission check, the system image picker, then a crop screen that writes to a timestamped file
 * in the skin directory. A successful crop is registered with SkinManager and announced on the
 * event bus. A SkinLoadedEvent rebuilds the pages, reusing category fragments by page index.
 */
package com.android.lockscreen.activity;

import app.helpers.AppUtils;
import app.helpers.StoragePermissionHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import app.notification.NotificationPagerAdapter;
import app.notify.BooleanHolder;
import app.notify.SkinLoadedEvent;
import app.skin.ui.SkinCategoryFragment;
import app.skin.ui.SkinListFragment;
import app.skin.SkinConfig;
import app.skin2.SkinManager;
import tabs.TabStyleHelper;
import app.util.DensityUtil;
import app.util.ListUtils;
import app.util.ToastUtils;

import com.android.common.activity.CropImageActivity;
import com.android.common.activity.FavoriteActivity;
import com.android.common.view.CustomToolbarLayout;
import com.android.common.view.pager.ViewPagerFixed;
import com.android.ijoysoftlib.base.BaseActivity;
import com.android.ijoysoftlib.entity.SkinInfo;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import dialog.DialogBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import download.DownloadManager;

import fragment.BaseSkinFragment;
import config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

public class ActivitySkin extends BaseActivity implements View.OnClickListener {
    /**
     * The pages currently shown, kept in the same order as tabTitles.
     */
    private List<BaseSkinFragment> skinItems;
    /**
     * A copy of the previous pages, consulted only while rebuilding.
     */
    private List<BaseSkinFragment> savedSkins;
    private NotificationPagerAdapter skinAdapter;
    private List<String> tabTitles;
    /**
     * Target file of the running crop, set before the crop starts and read when it returns.
     */
    private String cropPath;
    private TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_skin;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registered before the views exist; onEvent checks skinAdapter, so an event arriving
        // before setup does nothing.
        EventBus.getDefault().register(this);
        setupStatusBar(true);
        try {
            initViews();
        } catch (Exception e) {
        }
        AdManager.setRestartGiftPending(true);
        AdManager.showFeatureAd(this, false);
    }

    private void initViews() {
        ((SkinConfig) AppConfig.getInstance().getConfig()).loadSkinNames(this);
        CustomToolbarLayout commonToolBar = findViewById(R.id.custom_toolbar_layout);
        commonToolBar.setupToolbar(this, getResources().getString(R.string.main_lock_screen_wallpaper));
        commonToolBar.setAppWallVisibility(View.VISIBLE);
        commonToolBar.setAppWallPadding(0, 0, DensityUtil.dpToPx(this, 8), 0);
        tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        skinItems = new ArrayList<BaseSkinFragment>();
        tabTitles = new ArrayList<String>();
        savedSkins = new ArrayList<BaseSkinFragment>();
        buildSkinList();
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        skinAdapter = new NotificationPagerAdapter(getPagerFragmentManager());
        viewPager.setAdapter(skinAdapter);
        skinAdapter.setFragments(skinItems, tabTitles);
        // Opens on the first category page, index 1, instead of the custom page at 0.
        viewPager.setCurrentItem(1);
    }

    // Rebuilds the pages, reusing category fragments that already exist
    private void buildSkinList() {
        // The old pages are kept aside so their category fragments can be reused by index below.
        savedSkins.clear();
        if(ListUtils.size(skinItems) > 0){
            savedSkins.addAll(skinItems);
        }

        tabTitles.clear();
        skinItems.clear();
        // The lists were just cleared, so their sizes are equal and the custom page is always
        // added. Each loop pass then adds exactly one page and one title, keeping the two lists
        // the same length.
        if(ListUtils.size(skinItems) == ListUtils.size(tabTitles)){
            skinItems.add(new SkinListFragment());
        }
        tabTitles.add(getString(R.string.skin_custom));
        for (int i=0;i<AppConfig.getInstance().getConfig().skinKeys.length;i++){
            boolean exist = false;
            // Linear search for the old category fragment with page index i; a match keeps the
            // same instance in the rebuilt list.
            for(BaseSkinFragment fragment : savedSkins){
                if(fragment instanceof SkinCategoryFragment){
                    if(((SkinCategoryFragment) fragment).getPageIndex() == i){
                        exist = true;
                        skinItems.add(fragment);
                        break;
                    }
                }
            }
            if(!exist && ListUtils.size(skinItems) == ListUtils.size(tabTitles)){
                skinItems.add(SkinCategoryFragment.newInstance(i));
            }

            // When there are more keys than names, the title falls back to the wallpaper label
            // plus the index. For example, index 5 with four names gives that label followed by 5.
            tabTitles.add(i < AppConfig.getInstance().getConfig().skinNames.length ? AppConfig.getInstance().getConfig().skinNames[i] : (getString(R.string.wallpaper) + i));
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Without permission it asks through StoragePermissionHelper. pickImage is then called from
     * onPermissionsGranted for request code 1002.
     */
    public void pickImageWithPermission() {
        if (StoragePermissionHelper.hasStoragePermission(this)) {
            pickImage();
        } else {
            StoragePermissionHelper.requestStoragePermission(this, 2);
        }
    }

    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The result arrives in onActivityResult under code 12; a failure to launch the picker
            // is ignored.
            startActivityForResult(intent, 12);
        } catch (Exception ignored) {
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        int source;
        // Only codes 1000 and 1002 show the explanation dialog, as source 1 and 2 respectively;
        // other denials return silently.
        if (requestCode != 1000) {
            if (requestCode != 1002) {
                return;
            }
            source = 2;
        } else {
            source = 1;
        }
        DialogBuilder.show(ActivitySkin.this, StoragePermissionHelper.buildStorageDialog(this, source));
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == 1002) {
            pickImage();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                if (data != null) {
                    // A picked image whose file path cannot be resolved shows a toast instead of
                    // cropping.
                    if (!TextUtils.isEmpty(AppUtils.getFilePathFromUri(this, data.getData()))) {
                        Bundle extras = new Bundle();
                        // The name is skinDir with the current milliseconds appended directly, so
                        // the file lands inside skinDir only when skinDir ends with a separator.
                        cropPath = AppConfig.getInstance().getConfig().skinDir + System.currentTimeMillis();
                        File dir = new File(AppConfig.getInstance().getConfig().skinDir);
                        // The crop starts only if the skin directory exists or can be created;
                        // otherwise the pick is dropped without notice.
                        if (dir.exists() || dir.mkdirs()) {
                            // The crop screen gets the target file as the output extra and the
                            // picked image as its data.
                            extras.putParcelable("output", Uri.fromFile(new File(cropPath)));
                            Intent intentCrop = new Intent(this, CropImageActivity.class);
                            intentCrop.putExtras(extras);
                            intentCrop.setData(data.getData());
                            startActivityForResult(intentCrop, 13);
                        }
                    } else {
                        ToastUtils.showToast(this, R.string.skin_result_null);
                    }
                }
                break;
            case 13:
                // A cancelled crop adds no skin.
                if (resultCode == RESULT_OK) {
                    SkinInfo custom = new SkinInfo();
                    custom.type = 1;
                    custom.path = cropPath;
                    SkinManager.getInstance().addCustomSkin(custom);
                    // Posted after addCustomSkin, so subscribers react only once SkinManager has
                    // the new skin.
                    EventBus.getDefault().post(new BooleanHolder(true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing first keeps repeated calls from stacking menu items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_favorite) {
            startActivity(new Intent(this, FavoriteActivity.class));
        }
        // Returns true for every item, so the selection is treated as handled even when it is not
        // the favorite item.
        return true;
    }

    public void onBackPressed() {
        // Downloads are cancelled both here and in onDestroy, covering leaving by back and by any
        // other route.
        DownloadManager.cancelAll();
        super.onBackPressed();
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        DownloadManager.cancelAll();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SkinLoadedEvent status) {
        // Rebuilds only after initViews has created the adapter; setFragments then replaces the
        // pages and titles together.
        if(skinAdapter != null){
            buildSkinList();
            skinAdapter.setFragments(skinItems, tabTitles);
        }
    }

    protected void onResume() {
        super.onResume();
        // Tab styling is reapplied on every resume, not only at creation.
        TabStyleHelper.apply(tabLayout);
    }
}
