package app.helpers;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * @Description 状态栏
 */
public final class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the platform's internal status_bar_height id by reflection; any failure logs
            // and returns 0, which callers must tolerate.
            Class<?> z = Class.forName("com.android.internal.R$dimen");
            Object obj = z.newInstance();
            Field field = z.getField("status_bar_height");
            int y = Integer.parseInt(field.get(obj).toString());
            height = context.getResources().getDimensionPixelSize(y);
        } catch (Exception e) {
            Log.e("ScreenUtil", "get status bar height fail");
        }
        return height;
    }


}
