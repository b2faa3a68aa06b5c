/*
 * Named constants for the PIN and pattern lock view ids.
 */
package passwordui;

import tool.keypad.locker.lockscreen.R;

public final class ViewIds {
    public static final int pinLock = R.id.pin_lock_view;
    public static final int patternLock = R.id.pattern_lock_view;
}
