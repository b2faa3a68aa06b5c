/*
 * Shows a ViewPager's pages, each a full-screen, centre-cropped image loaded from one SkinInfo's
 * path. setItems replaces the list and refreshes the pager. A tap on any page flips one shared
 * bottomVisible flag and passes the new value to the PreviewActivity. The view returned by
 * instantiateItem is also its key, so isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.common.activity.PreviewActivity;
import com.android.ijoysoftlib.entity.SkinInfo;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview's pages: one full-screen wallpaper each. A tap shows or hides the buttons.
 */
public class SkinPagerAdapter extends PagerAdapter {
    private final PreviewActivity activity;
    private final List<SkinInfo> items = new ArrayList<>();
    /**
     * One flag serves all pages, so a tap toggles from the last state set by any page; it starts
     * true, so the first tap passes false.
     */
    private boolean bottomVisible = true;

    public SkinPagerAdapter(PreviewActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<SkinInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public List<SkinInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(activity, items.get(position).path, imageView);
        imageView.setOnClickListener(v -> {
            bottomVisible = !bottomVisible;
            activity.setBottomVisible(bottomVisible);
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
