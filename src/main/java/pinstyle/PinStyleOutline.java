/*
 * Keypad style using pin_dot_filled_5 and pin_key_bg_5 on every key; everything else is inherited.
 */
package pinstyle;

import tool.keypad.locker.lockscreen.R;

public class PinStyleOutline extends PinStyle {

    @Override
    public int filledDrawable() {
        return R.drawable.pin_dot_filled_5;
    }

    @Override
    public int backgroundResource(int digit) {
        return R.drawable.pin_key_bg_5;
    }
}
