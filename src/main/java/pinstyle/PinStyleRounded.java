/*
 * Keypad style using pin_dot_filled_9 and pin_key_bg_9 on every key; everything else is inherited.
 */
package pinstyle;

import tool.keypad.locker.lockscreen.R;

public class PinStyleRounded extends PinStyle {

    @Override
    public int filledDrawable() {
        return R.drawable.pin_dot_filled_9;
    }

    @Override
    public int backgroundResource(int digit) {
        return R.drawable.pin_key_bg_9;
    }
}
