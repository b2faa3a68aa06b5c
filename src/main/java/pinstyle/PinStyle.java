/*
 * Base keypad style: one layout, the default empty and filled dot drawables, white text, a fixed
 * ARGB error color, and one key background for every digit. Subclasses override only the filled
 * dot and the key background, and every other value comes from here unchanged.
 */
package pinstyle;

import android.graphics.Color;

import tool.keypad.locker.lockscreen.R;

/**
 * Looks of the PIN keypad. The subclasses change only the filled dot and the key background; all
 * styles share one keypad layout, whose keys carry their digit images.
 */
public class PinStyle {

    public int layoutId() {
        return R.layout.layout_pin_lock;
    }

    public int filledDrawable() {
        return R.drawable.pin_dot_filled;
    }

    public int emptyDrawable() {
        return R.drawable.pin_dot_empty;
    }

    public int textColor() {
        return Color.WHITE;
    }

    public int errorColor() {
        return 0xFFFF5252;
    }

    public int backgroundResource(int digit) {
        return R.drawable.pin_key_bg;
    }

    /**
     * 0 keeps the digit image the layout gives the key.
     */
    public int imageResource(int digit) {
        return 0;
    }
}
