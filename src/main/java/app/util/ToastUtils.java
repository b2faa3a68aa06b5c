/*
 * Toast helpers that default to LENGTH_SHORT and resolve string resources first.
 */
package app.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtils {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /** Shown on the main thread, whichever thread asks. */
    public static void showToast(Context context, String text, int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Off the main thread the same call is reposted to the main looper and runs again
            // there, taking the show branch.
            MainExecutor.getInstance().post(() -> showToast(context, text, duration));
            return;
        }
        // The application context means the toast does not hold the caller's activity.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
