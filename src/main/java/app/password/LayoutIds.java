/*
 * Holds the pattern-lock layout resource id as one named constant.
 */
package app.password;

import tool.keypad.locker.lockscreen.R;

public final class LayoutIds {
    public static final int PATTERN_LOCK = R.layout.layout_pattern_lock;
}
