/*
 * Converts between dp and pixels using the display density; dpToPx adds 0.5 so the cast rounds,
 * e.g. 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
 */
package app.util;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
