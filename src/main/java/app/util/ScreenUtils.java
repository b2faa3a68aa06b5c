/*
 * Reads screen size from the current resources' DisplayMetrics, and the status bar height through
 * reflection.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * @Description 状态栏
 */
public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Pixels divided by density and truncated: 1080 px at density 2.625 gives 411 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the platform's internal status_bar_height id by reflection; any failure logs
            // and returns 0, which callers must tolerate.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            // status_bar_height is a static field, so this instance is only passed to Field.get,
            // which ignores the object for static fields.
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(dimens).toString());
            height = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            Log.e("ScreenUtil", "get status bar height fail");
        }
        return height;
    }


}
