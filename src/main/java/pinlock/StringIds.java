/*
 * Named constants for the PIN screen's strings: the cancel, delete and long/short switch labels;
 * the titles for unlocking, verifying, setting and confirming; and the wrong-password and saved
 * messages.
 */
package pinlock;

import tool.keypad.locker.lockscreen.R;

public final class StringIds {
    public static final int cancel = R.string.pin_cancel;
    public static final int delete = R.string.pin_delete;
    public static final int switchToLong = R.string.pin_switch_to_long;
    public static final int switchToShort = R.string.pin_switch_to_short;
    public static final int titleUnlock = R.string.pin_title_unlock;
    public static final int titleVerify = R.string.pin_title_verify;
    public static final int titleSetNew = R.string.pin_title_set_new;
    public static final int titleConfirm = R.string.pin_title_confirm;
    public static final int wrongPassword = R.string.pin_wrong_password;
    public static final int passwordSaved = R.string.pin_password_saved;
}
