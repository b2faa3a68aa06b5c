/*
 * Constants copying the string resource ids for the pattern-lock prompts and outcomes: draw, draw
 * again, draw to unlock, draw the old pattern, saved, wrong and too short.
 */
package app.password;

import tool.keypad.locker.lockscreen.R;

public final class StringIds {
    public static final int DRAW_PATTERN = R.string.draw_pattern;
    public static final int DRAW_PATTERN_AGAIN = R.string.draw_pattern_again;
    public static final int DRAW_UNLOCK_PATTERN = R.string.draw_unlock_pattern;
    public static final int DRAW_OLD_PATTERN = R.string.draw_old_pattern;
    public static final int PATTERN_SAVED = R.string.pattern_saved;
    public static final int WRONG_PATTERN = R.string.wrong_pattern;
    public static final int PATTERN_TOO_SHORT = R.string.pattern_too_short;
}
