/*
 * Shows the skins of one category in a three-column grid; the fragment's index argument selects
 * the category name from AppConfig's skinKeys. When the view is built, it asks SkinUpdater to
 * download that category's XML and fills the adapter from SkinManager's current data. Main-thread
 * EventBus events then reload the list when that category's name is posted, redraw page 0 when the
 * skin changes, and reload skin settings on every page.
 */
package app.skin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tool.keypad.locker.lockscreen.R;

import app.notify.StringHolder;
import app.notify.SkinChangedEvent;
import app.notify.RefreshEvent;

import app.notification.SkinAdapter;

import config.AppConfig;

import app.skin2.SkinManager;
import app.skin2.SkinUpdater;

import fragment.BaseSkinFragment;

import decoration.GridSpacingDecoration;

public class SkinCategoryFragment extends BaseSkinFragment {

    private SkinAdapter adapter;

    /**
     * Index into skinKeys; it stays 0 when no arguments were set.
     */
    private int pageIndex;

    public static SkinCategoryFragment newInstance(int index) {
        SkinCategoryFragment fragment = new SkinCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void initView(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            pageIndex = getArguments().getInt("index");
        }

        String[] categoryNames = AppConfig.getInstance().getSkinConfig().skinKeys;
        String category = categoryNames[pageIndex];

        // Requests fresh data; the list shown right after comes from what SkinManager already
        // holds, and an update arrives later through onEvent.
        SkinUpdater.getInstance().downloadSkinXml(category, true);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        int space = DensityUtil.dpToPx(activity, 2f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space));
        recyclerView.setAdapter(adapter = new SkinAdapter(activity));

        refreshSkins();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Does nothing before initView has created the adapter or when the index is outside skinKeys.
     */
    public void refreshSkins() {
        String[] categoryNames = AppConfig.getInstance().getSkinConfig().skinKeys;
        if (adapter != null) {
            if (pageIndex >= 0 && pageIndex < categoryNames.length) {
                adapter.setSkins(SkinManager.getInstance().getSkins(categoryNames[pageIndex]));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder holder) {
        String[] categoryNames = AppConfig.getInstance().getSkinConfig().skinKeys;
        String category = categoryNames[pageIndex];
        if (holder.getValue().equals(category)) {
            adapter.setSkins(SkinManager.getInstance().getSkins(category));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(SkinChangedEvent event) {
        // Only the first page redraws on a skin change; all other pages ignore the event.
        if (pageIndex == 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {
        if (adapter != null) {
            adapter.reloadSkinSettings();
        }
    }
}
