/*
 * Lists favorite skins in a three-column grid. The favorites are read from the favorite skin store
 * on a background thread and handed to the adapter on the main thread, and the empty view shows
 * when the result is null or has no items. The list reloads when a result returns for request code
 * 5000. A RefreshEvent from the event bus makes the adapter reload its skin settings; registration
 * in initView is paired with unregistration in onDestroy.
 */
package com.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.view.CustomToolbarLayout;
import com.android.ijoysoftlib.base.BaseActivity;
import com.android.ijoysoftlib.entity.SkinInfo;

import app.ads.AdManager;
import appwall.AppWallManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import executor.BackgroundExecutor;
import app.notification.SkinAdapter;
import app.notify.RefreshEvent;
import app.skin.db.FavoriteSkinDao;
import app.util.DensityUtil;
import app.util.MainExecutor;
import decoration.GridSpacingDecoration;

import java.util.List;

import tool.keypad.locker.lockscreen.R;

public class FavoriteActivity extends BaseActivity {

    private View emptyView;
    private SkinAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        AdManager.setRestartGiftPending(true);

        EventBus.getDefault().register(this);
        setupStatusBar(true);

        CustomToolbarLayout toolbar = findViewById(R.id.custom_toolbar_layout);
        toolbar.setupToolbar(this, getResources().getString(R.string.favorite));
        toolbar.setAppWallVisibility(AppWallManager.getInstance().getConfig().isEnabled() ? View.VISIBLE : View.GONE);

        emptyView = findViewById(R.id.no_favorite);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Item spacing is 2 dp, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(this, 2.0f)));
        adapter = new SkinAdapter(this);
        recyclerView.setAdapter(adapter);

        loadFavorites();
    }

    private void loadFavorites() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The store read stays off the main thread, and only the view updates are posted
                // back to it.
                final List<SkinInfo> favorites = FavoriteSkinDao.getInstance().getFavorites();

                MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setSkins(favorites);
                        // The empty view hides only when at least one favorite came back.
                        emptyView.setVisibility(favorites != null && favorites.size() != 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000) {
            // Reloads so the grid reflects favorites changed by the screen that returned this
            // result.
            loadFavorites();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event){
        // The null check covers an event delivered before the adapter exists.
        if (adapter != null) {
            adapter.reloadSkinSettings();
        }
    }
}
