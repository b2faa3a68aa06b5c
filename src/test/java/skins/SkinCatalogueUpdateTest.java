/*
 * Checks how the catalogue version from the server drives the app. With SkinTests' local server
 * running, the stored skin version becomes "2", the main screen shows its wallpaper tip, and
 * opening the wallpapers fetches category files so the ambilight grid grows from three tiles to
 * four. With no server, the version stays empty, the tip stays hidden and the three bundled tiles
 * remain. Both tests reset the catalogue in finally so later tests start from the bundled one.
 */
package skins;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.skin.SkinConfig;
import com.android.lockscreen.activity.ActivitySkin;
import com.android.lockscreen.activity.MainActivity;
import lockscreen.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import skinserver.SkinServer;

import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class SkinCatalogueUpdateTest {

    @Test
    public void newVersionOnTheServerDownloadsTheCategoryFilesAndRefreshesTheGrids() throws Exception {
        SkinConfig config = SkinTests.app();
        SkinServer server = SkinTests.startServer(config);
        try {
            MainActivity main = SkinTests.main();
            SkinTests.waitFor(() -> "2".equals(LockScreenSettings.getInstance().getSkinVersion()));
            assertEquals(View.VISIBLE, main.findViewById(R.id.lock_wallpaper_image_tip).getVisibility());

            // opening the wallpapers fetches the shown categories' files; the server lists one more each
            ActivitySkin activity = SkinTests.wallpapers(main);
            RecyclerView grid = SkinTests.grid(activity, 1);
            // 4 is the three tiles of the bundled catalogue plus the one extra entry the server
            // lists.
            SkinTests.waitFor(() -> grid.getAdapter().getItemCount() == 4);
        } finally {
            server.stop();
            SkinTests.resetCatalogue();
        }
    }

    @Test
    public void withTheServerDownTheBundledCatalogueStays() throws Exception {
        SkinTests.app();
        try {
            MainActivity main = SkinTests.main();
            ActivitySkin activity = SkinTests.wallpapers(main);
            RecyclerView grid = SkinTests.grid(activity, 1);
            // Nothing signals the failed fetch, so a fixed pause gives it time to end before the
            // checks.
            Thread.sleep(300);
            SkinTests.waitFor(() -> true);
            assertEquals("", LockScreenSettings.getInstance().getSkinVersion());
            assertEquals(View.GONE, main.findViewById(R.id.lock_wallpaper_image_tip).getVisibility());
            assertEquals(3, grid.getAdapter().getItemCount());
        } finally {
            SkinTests.resetCatalogue();
        }
    }
}
