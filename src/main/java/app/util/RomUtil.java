/*
 * Checks the manufacturer or brand against one vendor name, ignoring case.
 */
package app.util;

import android.os.Build;

/**
 * 手机厂商判断
 */
public class RomUtil {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }
}
