/*
 * Formats the current time, weekday and date for the lock screen and writes them into views.
 * Output is in English when the app's English setting is on, and in the device locale otherwise.
 * The 12/24-hour choice comes from the app setting first, then the system setting, then the
 * platform default. setClockImages uses that choice to show one digit drawable per view.
 * formatRelativeTime picks clock-style or elapsed-time output depending on DeviceMode.
 */
package app.helpers;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.util.AppContextHolder;
import lockscreen.LockScreenSettings;

import tool.keypad.locker.lockscreen.R;

public class ClockFormatter {

    public static Locale getLocale() {
        return LockScreenSettings.getInstance().isUseEnglishLanguageEnable() ? Locale.ENGLISH : Locale.getDefault();
    }

    public static String getMonthDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", getLocale());
        return dateFormat.format(new Date());
    }

    public static String getFormattedDate() {
        Context context = AppContextHolder.getInstance().getContext();
        // The pattern comes from a string resource, so its layout can follow resource
        // configuration while the output language still follows getLocale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_format), getLocale());
        return dateFormat.format(new Date());
    }

    /**
     * In default mode it returns just the time when the target is on the current local day, and
     * month/day plus time otherwise. In any other mode it returns an elapsed-time string built
     * from resource suffixes.
     */
    public static String formatRelativeTime(long targetTime) {
        Context context = AppContextHolder.getInstance().getContext();
        if (DeviceMode.isModeDefault()) {
            String timeData;
            SimpleDateFormat sdf;
            boolean is24 = is24HourFormat();
            Date date = new Date();
            // Local days: the zone offset is added before dividing by 86,400,000.
            long oneDayMs = 86400000;
            TimeZone zone = TimeZone.getDefault();
            // Example: checked at 00:30 today, a target of 23:30 yesterday is only an hour old,
            // but the day numbers differ by one, so it prints with its MM/dd.
            long currentDay = (date.getTime() + zone.getOffset(date.getTime())) / oneDayMs;
            long targetDay = (targetTime + zone.getOffset(targetTime)) / oneDayMs;
            if (currentDay == targetDay) {
                // The 12-hour pattern has no AM/PM marker and no leading zero, so 09:05 and 21:05
                // both print as "9:05".
                timeData = is24 ? "HH:mm" : "h:mm";
                sdf = new SimpleDateFormat(timeData, getLocale());
                return sdf.format(targetTime);
            } else {
                timeData = is24 ? "MM/dd HH:mm" : "MM/dd h:mm";
                sdf = new SimpleDateFormat(timeData, getLocale());
                return sdf.format(targetTime);
            }
        } else {
            // Units come from integer division, and the largest non-zero unit wins. A 26-hour
            // difference gives days 1, so "1" plus the day string. 45 days gives 45/30 = 1 month.
            // 90 minutes gives hours 1. 40 seconds gives minutes 0, so the moment string.
            long diffInMs = System.currentTimeMillis() - targetTime;
            long days = diffInMs / (1000 * 60 * 60 * 24);
            long hours = diffInMs % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long minutes = diffInMs % (1000 * 60 * 60) / (1000 * 60);
            if (days > 0 && days < 30) {
                return days + context.getResources().getString(R.string.day);
            } else if (days >= 30) {
                return days / 30 + context.getResources().getString(R.string.month);
            } else if (hours >= 1) {
                return hours + context.getResources().getString(R.string.hour);
            } else if (minutes == 0) {
                return context.getResources().getString(R.string.moment);
            }
            return minutes + context.getResources().getString(R.string.minutes);
        }
    }

    /**
     * The "hh" field is always two digits (01–12), and setClockImages depends on that when it
     * slices fixed character positions.
     */
    public static String getTwelveHourTime() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm", getLocale());
        return timeFormat.format(new Date());
    }

    public static String getShortWeekday() {
        SimpleDateFormat shortDayFormat = new SimpleDateFormat("EE", getLocale());
        return shortDayFormat.format(new Date());
    }

    public static String getFullWeekday() {
        SimpleDateFormat fullDayFormat = new SimpleDateFormat("EEEE", getLocale());
        return fullDayFormat.format(new Date());
    }

    /**
     * An app setting of exactly "24" or "12" decides. Anything else defers to the system
     * TIME_12_24 value, where only "24" means 24-hour. If that value is empty or missing,
     * DateFormat.is24HourFormat decides.
     */
    public static boolean is24HourFormat() {
        String timeFormatType = LockScreenSettings.getInstance().getTimeFormatType();
        if ("24".equals(timeFormatType)) {
            return true;
        }
        if ("12".equals(timeFormatType)) {
            return false;
        }
        Context context = AppContextHolder.getInstance().getContext();
        String systemTimeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        return TextUtils.isEmpty(systemTimeFormat) ?
                DateFormat.is24HourFormat(AppContextHolder.getInstance().getContext())
                : "24".equals(systemTimeFormat);
    }

    public static void setFullWeekdayAndDate(TextView weekdayView, TextView dateView) {
        weekdayView.setText(getFullWeekday());
        dateView.setText(getFormattedDate());
    }

    public static void setShortWeekdayAndDate(TextView weekdayView, TextView dateView) {
        // toUpperCase() with no argument uses the default locale, not getLocale.
        weekdayView.setText(getShortWeekday().toUpperCase());
        dateView.setText(getMonthDay());
    }

    /**
     * Maps 1–9 to their digit drawables. Zero and every other value, including negatives and
     * numbers above 9, give the zero drawable.
     */
    public static int getNumberDrawable(int number) {
        switch (number) {
            case 1:
                return R.drawable.ic_number_1;
            case 2:
                return R.drawable.ic_number_2;
            case 3:
                return R.drawable.ic_number_3;
            case 4:
                return R.drawable.ic_number_4;
            case 5:
                return R.drawable.ic_number_5;
            case 6:
                return R.drawable.ic_number_6;
            case 7:
                return R.drawable.ic_number_7;
            case 8:
                return R.drawable.ic_number_8;
            case 9:
                return R.drawable.ic_number_9;
            default:
                return R.drawable.ic_number_0;
        }
    }

    public static void setClockImages(
            ImageView hourTensView,
            ImageView hourOnesView,
            ImageView minuteTensView,
            ImageView minuteOnesView) {
        int hourTens, hourOnes, minuteTens, minuteOnes;

        if (is24HourFormat()) {
            // Time.hour runs 0–23 and needs no padding here, because the digits come from
            // arithmetic. For example, 07:45 gives 0, 7, 4, 5.
            Time now = new Time();
            now.setToNow();
            hourTens = now.hour / 10;
            hourOnes = now.hour % 10;
            minuteTens = now.minute / 10;
            minuteOnes = now.minute % 10;
        } else {
            // 只取一次时间，保证四位数字一致
            String twelveHourTime = getTwelveHourTime();
            // Indexes 0–1 hold the hour and 3–4 the minutes of "hh:mm", skipping the colon at
            // index 2. For example, "09:45" gives 0, 9, 4, 5.
            hourTens = Integer.parseInt(twelveHourTime.substring(0, 1));
            hourOnes = Integer.parseInt(twelveHourTime.substring(1, 2));
            minuteTens = Integer.parseInt(twelveHourTime.substring(3, 4));
            minuteOnes = Integer.parseInt(twelveHourTime.substring(4, 5));
        }

        hourTensView.setImageResource(getNumberDrawable(hourTens));
        hourOnesView.setImageResource(getNumberDrawable(hourOnes));
        minuteTensView.setImageResource(getNumberDrawable(minuteTens));
        minuteOnesView.setImageResource(getNumberDrawable(minuteOnes));
    }
}
