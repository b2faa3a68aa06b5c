/*
 * Factory methods for StateListDrawable backgrounds and a ColorStateList, built from shared
 * state-set arrays. Each drawable registers the pressed-and-enabled state first and the empty
 * state last, because a StateListDrawable picks the first entry whose set matches the view's state
 * and an empty set matches everything. RippleUtil uses these as its pre-Lollipop fallback.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class StateListUtil {

    /**
     * An empty set matches any state, making it the catch-all default. These arrays are shared by
     * every drawable built here, so changing their contents changes matching for all of them.
     */
    public static final int[] EMPTY_STATE = new int[0];
    public static final int[] PRESSED_ENABLED_STATE = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
    /**
     * A negative attribute id means the state must be absent, so this matches only a view that is
     * not enabled.
     */
    public static final int[] DISABLED_STATE = new int[] { -android.R.attr.state_enabled };
    public static final int[] ENABLED_STATE = new int[] { android.R.attr.state_enabled };

    /**
     * 创建圆角背景选择器
     */
    public static Drawable createSelectorDrawable(int normalColor, int pressedColor, float cornerRadius) {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(normalColor);
        normalDrawable.setCornerRadius(cornerRadius);
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);
        pressedDrawable.setCornerRadius(cornerRadius);
        drawable.addState(PRESSED_ENABLED_STATE, pressedDrawable);
        drawable.addState(EMPTY_STATE, normalDrawable);
        // Selecting the empty state up front shows the normal drawable before any view state is
        // applied.
        drawable.setState(EMPTY_STATE);
        return drawable;
    }

    /**
     * 创建颜色选择器
     */
    public static ColorStateList createColorStateList(int color, int disabledColor) {
        // Disabled is checked first; every state either has or lacks enabled, so one of the two
        // entries always matches.
        int[][] states = new int[][] { DISABLED_STATE, ENABLED_STATE };
        int[] colors = new int[] { disabledColor, color };
        return new ColorStateList(states, colors);
    }

    /**
     * 创建颜色背景选择器
     */
    public static Drawable createColorDrawableSelector(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED_ENABLED_STATE, new ColorDrawable(pressedColor));
        drawable.addState(EMPTY_STATE, new ColorDrawable(normalColor));
        drawable.setState(EMPTY_STATE);
        return drawable;
    }

    /**
     * 创建状态选择器
     */
    public static Drawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        // The pressed drawable shows only while the view is both pressed and enabled; a disabled
        // view keeps the normal drawable even when pressed.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED_ENABLED_STATE, pressedDrawable);
        drawable.addState(EMPTY_STATE, normalDrawable);
        drawable.setState(EMPTY_STATE);
        return drawable;
    }
}
