/*
 * Confirmation fragment for saving a wallpaper. The skin travels in the fragment arguments as a
 * Parcelable, so it survives recreation. OK hands the skin to WallpaperHelper.downloadWallpaper;
 * Cancel only closes the dialog.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.ijoysoftlib.entity.SkinInfo;

import app.lockscreen.ui.WallpaperHelper;

import tool.keypad.locker.lockscreen.R;

/**
 * Asks before saving a copy of the previewed wallpaper to the Downloads folder.
 */
public class DownloadDialog extends DialogFragment {

    public static DownloadDialog newInstance(SkinInfo skin) {
        DownloadDialog fragment = new DownloadDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin", skin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments every time the dialog is built, including after a configuration
        // change.
        final SkinInfo skin = requireArguments().getParcelable("skin");
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.download)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> WallpaperHelper.downloadWallpaper(skin))
                .create();
    }
}
