/*
 * Keypad style using pin_dot_filled_7 and pin_key_bg_7 on every key; everything else is inherited.
 */
package pinstyle;

import tool.keypad.locker.lockscreen.R;

public class PinStyleGlow extends PinStyle {

    @Override
    public int filledDrawable() {
        return R.drawable.pin_dot_filled_7;
    }

    @Override
    public int backgroundResource(int digit) {
        return R.drawable.pin_key_bg_7;
    }
}
