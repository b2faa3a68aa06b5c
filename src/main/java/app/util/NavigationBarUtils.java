/*
 * Thin View helpers; setHidden uses INVISIBLE rather than GONE, so a hidden view keeps its space
 * in the layout.
 */
package app.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View显示相关工具
 */
public class NavigationBarUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setHidden(View view, boolean hidden) {
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
}
