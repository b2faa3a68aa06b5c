/*
 * Keypad style using pin_dot_filled_8 and pin_key_bg_8 on every key; everything else is inherited.
 */
package pinstyle;

import tool.keypad.locker.lockscreen.R;

public class PinStyleFlat extends PinStyle {

    @Override
    public int filledDrawable() {
        return R.drawable.pin_dot_filled_8;
    }

    @Override
    public int backgroundResource(int digit) {
        return R.drawable.pin_key_bg_8;
    }
}
