/*
 * Tests the preview screen opened from a bundled ambilight tile. One test swipes to the next
 * wallpaper and applies it to the lock and home screens, then checks that the system wallpaper was
 * set, that the setting holds that wallpaper's path and that the grid's tick moved to the matching
 * tile. The other toggles the star and checks that FavoriteSkinDao and FavoriteActivity follow,
 * first with one entry and then with the empty notice. openPreview is shared: it taps a tile,
 * checks that the started intent targets PreviewActivity and builds that activity from it.
 */
package skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.skin.db.FavoriteSkinDao;
import app.skin2.SkinManager;
import com.android.common.activity.FavoriteActivity;
import com.android.common.activity.PreviewActivity;
import com.android.ijoysoftlib.entity.SkinInfo;
import com.android.lockscreen.activity.ActivitySkin;
import lockscreen.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class SkinPreviewTest {

    /** Taps a bundled ambilight tile and opens the preview it starts. */
    private PreviewActivity openPreview(ActivitySkin activity, int position) {
        SkinTests.tile(SkinTests.grid(activity, 1), position).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void swipeWithTheLiveClockAndApplyToLockAndHome() throws Exception {
        SkinTests.app();
        ActivitySkin activity = SkinTests.wallpapers(SkinTests.main());
        PreviewActivity preview = openPreview(activity, 0);
        // The clock digit view is present, so the preview is drawn with the lock screen clock over
        // the wallpaper.
        assertNotNull(preview.findViewById(R.id.lock_time_num1));

        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pager was moved from page 0 to page 1, so applying acts on the second ambilight
        // wallpaper.
        preview.findViewById(R.id.preview_apply).performClick();
        // lock_home in the apply dialog is the choice that sets both screens, and the preview
        // finishes once it is done.
        ShadowDialog.getLatestDialog().findViewById(R.id.lock_home).performClick();
        SkinTests.waitFor(preview::isFinishing);
        // A bitmap under FLAG_SYSTEM in the WallpaperManager shadow shows that the system
        // wallpaper was written.
        assertNotNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        SkinInfo second = SkinManager.getInstance().getSkins("skin_ambilight").get(1);
        // Pager page 1 matches ambilight index 1, so the stored path must be that skin's path.
        assertEquals(second.path, LockScreenSettings.getInstance().getSetWallpaper());
        RecyclerView grid = SkinTests.grid(activity, 1);
        assertEquals(View.VISIBLE, SkinTests.tile(grid, 1).findViewById(R.id.theme_check).getVisibility());
        // The tick moves from tile 0 to tile 1 in the same grid.
        assertEquals(View.GONE, SkinTests.tile(grid, 0).findViewById(R.id.theme_check).getVisibility());
        SkinTests.resetCatalogue();
    }

    @Test
    public void theStarAddsAndRemovesAFavouriteThatTheMenuListShows() throws Exception {
        SkinTests.app();
        ActivitySkin activity = SkinTests.wallpapers(SkinTests.main());
        PreviewActivity preview = openPreview(activity, 1);
        SkinInfo skin = SkinManager.getInstance().getSkins("skin_ambilight").get(1);
        // The favourite is removed first so the star starts unselected and the first click adds
        // it, whatever earlier tests left behind.
        FavoriteSkinDao.getInstance().removeFavorite(skin);

        preview.findViewById(R.id.preview_favorite).performClick();
        assertTrue(preview.findViewById(R.id.preview_favorite_image).isSelected());
        assertTrue(FavoriteSkinDao.getInstance().isFavorite(skin));

        // The favourites menu item belongs to the browser activity, not to the preview.
        shadowOf(activity).clickMenuItem(R.id.menu_favorite);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        RecyclerView list = favorites.findViewById(R.id.recycler_view);
        // Exactly one entry is expected, which assumes no other favourites are stored.
        SkinTests.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, favorites.findViewById(R.id.no_favorite).getVisibility());

        preview.findViewById(R.id.preview_favorite).performClick();
        assertFalse(FavoriteSkinDao.getInstance().isFavorite(skin));
        // A new FavoriteActivity is built from the same intent so it reads the favourites again
        // after the removal.
        favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        View empty = favorites.findViewById(R.id.no_favorite);
        SkinTests.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
