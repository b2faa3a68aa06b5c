/*
 * Progress dialog for one download, driven from outside by setProgress calls.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.android.ijoysoftlib.entity.SkinInfo;

import tool.keypad.locker.lockscreen.R;

/**
 * Progress of one skin download. It closes itself when the download is done; closing it earlier is
 * how the user cancels (the opener's dismiss listener).
 */
public class SkinDownloadDialog extends Dialog {
    private final ProgressBar progressBar;

    /**
     * The skin argument is not read by the dialog.
     */
    public SkinDownloadDialog(Activity activity, SkinInfo skin) {
        super(activity);
        setContentView(R.layout.dialog_skin_download);
        progressBar = findViewById(R.id.skin_download_progress);
    }

    /** progress from 0 to 1. */
    public void setProgress(float progress, boolean done) {
        // The fraction becomes a truncated percentage, so 0.456 gives 45 and 1.0 gives 100.
        progressBar.setProgress((int) (progress * 100));
        // A done call closes the dialog whatever the progress value is.
        if (done) {
            dismiss();
        }
    }
}
