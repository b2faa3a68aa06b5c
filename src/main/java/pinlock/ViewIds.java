/*
 * Gives the PIN keypad layout's view ids short names: the ten digit keys, the dot row, the title,
 * the forgot and prompt views and the length switch. Each constant only mirrors an R.id value, so
 * a view renamed or dropped in the layout fails the build here.
 */
package pinlock;

import tool.keypad.locker.lockscreen.R;

public final class ViewIds {
    public static final int digit0 = R.id.pin_digit_0;
    public static final int digit1 = R.id.pin_digit_1;
    public static final int digit2 = R.id.pin_digit_2;
    public static final int digit3 = R.id.pin_digit_3;
    public static final int digit4 = R.id.pin_digit_4;
    public static final int digit5 = R.id.pin_digit_5;
    public static final int digit6 = R.id.pin_digit_6;
    public static final int digit7 = R.id.pin_digit_7;
    public static final int digit8 = R.id.pin_digit_8;
    public static final int digit9 = R.id.pin_digit_9;
    public static final int dotContainer = R.id.pin_dot_container;
    public static final int title = R.id.pin_title;
    public static final int forgot = R.id.pin_forgot;
    public static final int prompt = R.id.pin_prompt;
    public static final int switchLength = R.id.pin_switch_length;
}
