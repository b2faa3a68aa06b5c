/*
 * Lets an Activity's window draw into the display cutout area. On Android P and later it uses the
 * platform's short-edges cutout mode; on Android O and O_MR1 devices that RomUtil identifies, it
 * uses a vendor layout-parameter class reached by reflection. Other devices and versions are left
 * unchanged.
 */
package app.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotchUtil {

    /**
     * All reflection steps share one try, so a device without the vendor class or method only logs
     * and keeps its window as it was. The wrapper is built around the window's own LayoutParams
     * object and passes the flag value to addHwFlags.
     */
    private static void addHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    public static void setNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // 刘海屏代码适配
            setShortEdgesCutout(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && RomUtil.isHuawei()) {
            addHuaweiNotchFlag(activity.getWindow());
        }
    }

    private static void setShortEdgesCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Short-edges mode lets content extend into a cutout on the short screen edges in portrait
        // and landscape; setAttributes is needed for the edited params to take effect.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
