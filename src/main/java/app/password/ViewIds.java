/*
 * Constants copying the view ids for the pattern screen's message, forgot and cancel views.
 */
package app.password;

import tool.keypad.locker.lockscreen.R;

public final class ViewIds {
    public static final int MESSAGE = R.id.pattern_message;
    public static final int FORGOT = R.id.pattern_forgot;
    public static final int CANCEL = R.id.pattern_cancel;
}
