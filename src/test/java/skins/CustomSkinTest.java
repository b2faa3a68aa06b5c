/*
 * Walks the custom wallpaper flow. The "+" tile asks for storage permission, then starts a picker;
 * the picked image goes to CropImageActivity, and the saved crop appears as a new tile and opens
 * in PreviewActivity. A long press then asks for confirmation and removes both the wallpaper file
 * and its favourite entry. No real app answers the intents the activity starts, so each step is
 * driven by replaying them through Robolectric's result and activity APIs.
 */
package skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.skin.db.FavoriteSkinDao;
import app.skin.ui.SkinListFragment;
import com.android.common.activity.CropImageActivity;
import com.android.common.activity.PreviewActivity;
import com.android.ijoysoftlib.entity.SkinInfo;
import com.android.lockscreen.activity.ActivitySkin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import tool.keypad.locker.lockscreen.R;

@RunWith(RobolectricTestRunner.class)
public class CustomSkinTest {

    @Test
    public void pickAfterThePermissionCropAddPreviewThenLongPressDeletes() throws Exception {
        SkinTests.app();
        // The "skinconfig" preferences are cleared so nothing is left from earlier runs; the count
        // of 1 below expects the "+" tile alone.
        RuntimeEnvironment.getApplication().getSharedPreferences("skinconfig", 0).edit().clear().commit();
        ActivitySkin activity = SkinTests.wallpapers(SkinTests.main());
        RecyclerView grid = customGrid(activity);
        assertEquals(1, grid.getAdapter().getItemCount());

        // "+": storage permission first, then the picker
        SkinTests.tile(grid, 0).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric shows no permission dialog, so the grant is set in the shadow and
        // onRequestPermissionsResult is called by hand, as if the user had accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A real 400×300 PNG is written so the crop screen has an image it can decode.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's URI is returned as the result data, the way a picker answers ACTION_PICK.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // crop to the screen's shape and save
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Saving writes to the URI passed in the "output" extra, and that file's length is then
        // checked to be non-zero.
        cropScreen.findViewById(R.id.crop_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        File saved = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        assertTrue(saved.length() > 0);
        // The result carries no data, so the activity has to find the image through the output
        // file it asked the crop screen to write.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The grid grows from the "+" tile alone to 2 tiles once the crop is added.
        SkinTests.waitFor(() -> grid.getAdapter().getItemCount() == 2);

        // the preview opens on the new wallpaper
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<SkinInfo> skins = preview.getParcelableArrayListExtra("skin_urls");
        assertEquals(saved, new File(skins.get(0).path));

        // long-press deletes it, and its favourite
        FavoriteSkinDao.getInstance().addFavorite(skins.get(0));
        SkinTests.tile(grid, 0).performLongClick();
        SkinTests.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The count falls back from 2 to 1, leaving only the "+" tile.
        SkinTests.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertFalse(saved.exists());
        assertFalse(FavoriteSkinDao.getInstance().isFavorite(skins.get(0)));
    }

    /**
     * Finds the custom page by fragment type rather than by pager position. The first
     * SkinListFragment found is returned, so this assumes it is the only one of that class. If
     * none is found it throws AssertionError, which fails the test with a readable message.
     */
    private static RecyclerView customGrid(ActivitySkin activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SkinListFragment) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no custom page");
    }
}
