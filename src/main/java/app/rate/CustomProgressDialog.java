/*
 * Keeps at most one app-wide progress dialog, held in static fields so any code can close it
 * later. show() first closes whatever is tracked, then builds a non-cancelable dialog from one of
 * two layouts and shows it only while the activity is not finishing. dismissAll() and
 * dismissForActivity() close tracked dialogs, and each instance's dismiss listener calls
 * dismissAll() while it is still tracked.
 */
package app.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;

import app.util.LogUtils;

public class CustomProgressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static CustomProgressDialog sCurrent, sCurrentLoading;

    public CustomProgressDialog(Context context, int layoutId, boolean fullScreen) {
        super(context, com.ijoysoft.base.R.style.ProgressDialogStyle);
        setContentView(layoutId);
        // With fullScreen the window fills its parent both ways, and a dimAmount of 0 leaves the
        // activity behind undimmed.
        if (fullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0f;
            getWindow().setAttributes(lp);
        }
        // Back presses and touches outside do not close it, so it stays until it is dismissed in
        // code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dialog that show() has already replaced closes nothing of the new one.
        if (dialog == sCurrent || dialog == sCurrentLoading) {
            dismissAll();
        }
    }

    public static void dismissForActivity(Activity activity) {
        // Matches by context identity, and each field has its own try so a failure on one still
        // lets the other be checked; a field is cleared only after its dismiss succeeds.
        try {
            if (sCurrent != null && sCurrent.getContext() == activity) {
                sCurrent.dismiss();
                sCurrent = null;
            }
        } catch (Exception e) {
            LogUtils.error("CustomProgressDialog", e);
        }
        try {
            if (sCurrentLoading != null && sCurrentLoading.getContext() == activity) {
                sCurrentLoading.dismiss();
                sCurrentLoading = null;
            }
        } catch (Exception e) {
            LogUtils.error("CustomProgressDialog", e);
        }
    }

    public static void dismissAll() {
        try {
            if (sCurrent != null) {
                sCurrent.dismiss();
            }
        } catch (Exception e) {
            LogUtils.error("CustomProgressDialog", e);
        }
        // Cleared outside the try, so a dismiss that throws still drops the reference.
        sCurrent = null;

        try {
            if (sCurrentLoading != null) {
                sCurrentLoading.dismiss();
            }
        } catch (Exception e) {
            LogUtils.error("CustomProgressDialog", e);
        }
        sCurrentLoading = null;
    }

    public static void show(Context activity, boolean wave) {
        dismissAll();
        sCurrentLoading = new CustomProgressDialog(activity, wave ? com.ijoysoft.base.R.layout.dialog_progress_wave : com.ijoysoft.base.R.layout.dialog_progress, true);
        // The dialog is stored even when not shown, so the next dismissAll() still releases it.
        if (activity != null && !((Activity) activity).isFinishing()) {
            sCurrentLoading.show();
        }
    }
}
