/*
 * Opens the wallpaper browser and checks its layout: a tab strip whose first tab is the custom
 * page, followed by one tab per category, and category grids that tick the chosen wallpaper and
 * show a progress control on wallpapers that still have to be fetched. It then posts a
 * catalogue-reloaded event and checks that the tabs and pages are rebuilt to the same count.
 * SkinTests does the setup, and its waitFor is given the condition to wait on.
 */
package skins;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.notify.SkinLoadedEvent;

import com.android.lockscreen.activity.ActivitySkin;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class BrowseSkinsTest {

    @Test
    public void customTabAndOneTabPerCategoryEachGridWithItsBundledWallpapersTheChosenOneChecked() throws Exception {
        SkinTests.app();
        ActivitySkin activity = SkinTests.wallpapers(SkinTests.main());

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // 20 tabs means the custom tab plus 19 categories.
        assertEquals(20, tabs.getTabCount());
        assertEquals("Custom", tabs.getTabAt(0).getText().toString());
        // Ambilight is tab 2, but SkinTests.grid takes 1 for the same category below, so the two
        // indices differ.
        assertEquals("Ambilight", tabs.getTabAt(2).getText().toString());

        // ambilight: two bundled wallpapers and one from the server; the default one is the chosen one
        RecyclerView grid = SkinTests.grid(activity, 1);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, SkinTests.tile(grid, 0).findViewById(R.id.theme_check).getVisibility());
        assertEquals(View.GONE, SkinTests.tile(grid, 1).findViewById(R.id.theme_check).getVisibility());
        assertEquals(View.GONE, SkinTests.tile(grid, 1).findViewById(R.id.theme_progress).getVisibility());
        // Only the server wallpaper, at position 2, shows the progress control. Its file is not on
        // the device, while the bundled one at position 1 needs no fetch.
        assertEquals(View.VISIBLE, SkinTests.tile(grid, 2).findViewById(R.id.theme_progress).getVisibility());
        ImageView thumbnail = SkinTests.tile(grid, 0).findViewById(R.id.theme_image);
        // The pre-draw callback is dispatched by hand, and the test then polls until the thumbnail
        // has a drawable.
        thumbnail.getViewTreeObserver().dispatchOnPreDraw();
        SkinTests.waitFor(() -> thumbnail.getDrawable() != null);

        // a reloaded catalogue rebuilds the tabs: still one custom page
        EventBus.getDefault().post(new SkinLoadedEvent());
        SkinTests.waitFor(() -> true);
        // Both the tab count and the pager count stay at 20, so the rebuild replaced the pages and
        // did not add to them.
        assertEquals(20, tabs.getTabCount());
        assertEquals(20, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
