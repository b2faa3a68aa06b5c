/*
 * Gives the shared lock layout's resource id a named constant.
 */
package passwordui;

import tool.keypad.locker.lockscreen.R;

public final class LayoutIds {
    public static final int parentLayout = R.layout.layout_parent_lock;
}
