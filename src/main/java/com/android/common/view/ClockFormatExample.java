/*
 * A clickable LinearLayout that builds its two white TextViews in code, 22 sp over 11 sp, and then
 * applies layout 0. setLayoutGravity switches orientation, gravity and padding for the chosen
 * layout.
 */
package com.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small preview of one lock-screen clock layout: the time (date1) and the date (date2). The
 * layout gravity 0 to 3 matches the clock format of the same number; the selected state marks
 * the format in use.
 */
public class ClockFormatExample extends LinearLayout {

    private final TextView date1View;
    private final TextView date2View;

    public ClockFormatExample(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        date1View = new TextView(context);
        date1View.setTextColor(Color.WHITE);
        date1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        date2View = new TextView(context);
        date2View.setTextColor(Color.WHITE);
        date2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(date1View);
        addView(date2View);
        setLayoutGravity(0);
    }

    public void setDate1(String text) {
        date1View.setText(text);
    }

    public void setDate2(String text) {
        date2View.setText(text);
    }

    /**
     * 0: time over date, centred; 1 and 2: time over date at the start; 3: the date beside the
     * time.
     */
    public void setLayoutGravity(int layoutGravity) {
        setOrientation(layoutGravity == 3 ? HORIZONTAL : VERTICAL);
        setGravity(layoutGravity == 0 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels and truncated, e.g. density 2.75 gives 22 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // Only the side-by-side layout 3 gets a start gap between time and date; the other layouts
        // reset it to 0, so switching back clears it.
        date2View.setPadding(layoutGravity == 3 ? padding : 0, 0, 0, 0);
        setPadding(padding, 0, padding, 0);
    }
}
