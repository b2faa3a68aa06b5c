/*
 * Tests downloading the ambilight page's server wallpaper from its tile, covering success, cancel
 * and failure. setUp starts the local server, grants storage permission, deletes the file so every
 * test starts with it missing, and keeps the tile and its progress control in fields; tearDown
 * stops the server, deletes the file and resets the catalogue. Outcomes are read from the dialog,
 * the latest toast, the file on disk and the control's visibility.
 */
package skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import app.skin.SkinConfig;
import app.skin2.SkinManager;
import com.android.common.activity.PreviewActivity;
import com.android.ijoysoftlib.entity.SkinInfo;
import com.android.lockscreen.activity.ActivitySkin;
import com.android.lockscreen.activity.MainActivity;
import executor.BackgroundExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import skinserver.SkinServer;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class SkinDownloadTest {
    private SkinServer server;
    private File file;
    private ActivitySkin activity;
    private View tile;
    private View progress;

    /** The server wallpaper of the ambilight page, its file and its tile's download control. */
    @Before
    public void setUp() throws Exception {
        SkinConfig config = SkinTests.app();
        server = SkinTests.startServer(config);
        MainActivity main = SkinTests.main();
        // The permission is granted up front so the tap on the progress control is not met by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SkinInfo skin = SkinManager.getInstance().getSkins("skin_ambilight").get(2);
        file = new File(skin.path);
        // The file is deleted before the grid is built, so the tile shows its progress control.
        file.delete();
        activity = SkinTests.wallpapers(main);
        tile = SkinTests.tile(SkinTests.grid(activity, 1), 2);
        progress = tile.findViewById(R.id.theme_progress);
    }

    @After
    public void tearDown() {
        server.stop();
        file.delete();
        SkinTests.resetCatalogue();
    }

    @Test
    public void theFileLandsAndTheTileBecomesUsable() {
        progress.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The control hides once the download ends, and only then is the file checked.
        SkinTests.waitFor(() -> progress.getVisibility() == View.GONE);
        assertTrue(file.exists());
        assertFalse(dialog.isShowing());
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        // After the download, the tile itself opens the preview.
        tile.performClick();
        assertEquals(PreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void closingTheDialogCancels() throws Exception {
        // The latch keeps the download executor's worker busy with a task queued ahead of the
        // download, so the download cannot start before the dialog is dismissed. This holds only
        // while that executor runs one task at a time.
        CountDownLatch hold = new CountDownLatch(1);
        BackgroundExecutor.getDownloadExecutor().execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        progress.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        SkinTests.waitFor(() -> true);
        assertEquals("Download cancelled", ShadowToast.getTextOfLatestToast());
        // Releasing the latch lets the queued, now cancelled, download reach the worker.
        hold.countDown();
        // Waiting on an empty task queued after the download means the download has had its turn
        // before the file and the control are checked.
        BackgroundExecutor.getDownloadExecutor().submit(() -> { }).get();
        SkinTests.waitFor(() -> true);
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    @Test
    public void aFailedDownloadSaysSo() {
        // The server is stopped before the tap, so the request cannot succeed.
        server.stop();
        progress.performClick();
        SkinTests.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(file.exists());
    }
}
