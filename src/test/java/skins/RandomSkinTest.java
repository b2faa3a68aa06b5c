/*
 * Checks the random wallpaper draw. Once the main screen's switch turns random mode on, repeated
 * draws from SkinManager can return a bundled wallpaper but never a server one whose file is
 * missing. The same server wallpaper is drawn once an empty file exists at its path.
 */
package skins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.skin2.SkinManager;
import com.android.ijoysoftlib.entity.SkinInfo;
import com.android.lockscreen.activity.MainActivity;
import lockscreen.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class RandomSkinTest {

    /**
     * Collects the distinct paths. 2000 draws make it very likely that every eligible wallpaper
     * appears at least once.
     */
    private static Set<String> draw(int times) {
        Set<String> drawn = new HashSet<>();
        for (int i = 0; i < times; i++) {
            drawn.add(SkinManager.getInstance().getRandomSkin().path);
        }
        return drawn;
    }

    @Test
    public void randomWallpaperIsBundledOrDownloadedNeverAServerOneNotYetDownloaded() throws Exception {
        SkinTests.app();
        // Random mode starts off so the click below must switch it on.
        LockScreenSettings.getInstance().setRandomWallpaper(false);
        MainActivity main = SkinTests.main();
        main.findViewById(R.id.random_wallpaper_layout).performClick();
        assertTrue(LockScreenSettings.getInstance().isRandomWallpaper());
        // In the ambilight list, index 1 is a bundled wallpaper and index 2 the server one.
        SkinInfo bundled = SkinManager.getInstance().getSkins("skin_ambilight").get(1);
        SkinInfo net = SkinManager.getInstance().getSkins("skin_ambilight").get(2);
        File file = new File(net.path);
        file.delete();
        Set<String> drawn = draw(2000);
        assertTrue(drawn.contains(bundled.path));
        assertFalse(drawn.contains(net.path));

        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        try {
            assertTrue(draw(2000).contains(net.path));
        } finally {
            // The file is deleted even on failure, so other tests still find the server wallpaper
            // absent.
            file.delete();
        }
    }
}
