/*
 * Builds the lock screen clock inside a container supplied by the caller and keeps it current.
 * attach inflates one of four layouts chosen by the saved clock format, caches the digit and date
 * views, sets up the owner label and registers with the shared minute timer. Each tick then
 * redraws the four digit images and the date text through ClockFormatter. attach must run before
 * any tick, and detach should follow so the timer stops calling back.
 */
package app.lockscreen.ui;

import app.helpers.ClockFormatter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ijoysoftlib.base.BaseActivity;

import lockscreen.LockScreenSettings;
import lockscreen.MinuteTimer;

import tool.keypad.locker.lockscreen.R;

public class ClockView implements MinuteTimer.MinuteListener {

    private final BaseActivity activity;
    private final FrameLayout container;
    private ImageView digit1, digit2, digit3, digit4;
    private TextView weekView, monthView;

    public ClockView(BaseActivity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public void attach() {
        int layoutRes;
        // Format values 1 to 3 pick layouts 2 to 4. Both 0 and any other value fall back to the
        // first layout, so a stored 7 shows layout_clock_format_1.
        switch (LockScreenSettings.getInstance().getLockScreenClockFormat()) {
            case 1:
                layoutRes = R.layout.layout_clock_format_2;
                break;
            case 2:
                layoutRes = R.layout.layout_clock_format_3;
                break;
            case 3:
                layoutRes = R.layout.layout_clock_format_4;
                break;
            case 0:
            default:
                layoutRes = R.layout.layout_clock_format_1;
                break;
        }
        // With attachToRoot false the inflated root itself is returned and then added explicitly,
        // while the container still supplies its layout params.
        View clockContainer = activity.getLayoutInflater().inflate(layoutRes, container, false);
        container.addView(clockContainer);
        digit1 = clockContainer.findViewById(R.id.lock_time_num1);
        digit2 = clockContainer.findViewById(R.id.lock_time_num2);
        digit3 = clockContainer.findViewById(R.id.lock_time_num3);
        digit4 = clockContainer.findViewById(R.id.lock_time_num4);
        weekView = clockContainer.findViewById(R.id.lock_week);
        monthView = clockContainer.findViewById(R.id.lock_month);
        TextView ownerText = clockContainer.findViewById(R.id.owner);
        boolean enableOwner = LockScreenSettings.getInstance().isLockScreenOwnerEnable();
        String ownerName = LockScreenSettings.getInstance().getLockScreenOwnerText();
        // The label is hidden when the option is off or the name is empty or null, but the text is
        // set either way.
        ownerText.setVisibility(enableOwner &&!TextUtils.isEmpty(ownerName) ? View.VISIBLE : View.GONE);
        ownerText.setText(ownerName);
        MinuteTimer.getInstance().addListener(this);
        // Draws the current time at once instead of waiting up to a minute for the first tick.
        onMinuteChange();
    }

    public void detach() {
        MinuteTimer.getInstance().removeListener(this);
    }

    @Override
    public void onMinuteChange() {
        ClockFormatter.setClockImages(digit1, digit2, digit3, digit4);
        // The format is read again on every tick. Only format 3 uses the short weekday and date
        // style, and all other values use the full one.
        if (LockScreenSettings.getInstance().getLockScreenClockFormat() == 3) {
            ClockFormatter.setShortWeekdayAndDate(weekView, monthView);
        } else {
            ClockFormatter.setFullWeekdayAndDate(weekView, monthView);
        }
    }
}
