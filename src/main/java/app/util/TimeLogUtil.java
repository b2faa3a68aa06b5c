/*
 * Timing and formatting helpers: logElapsed prints the milliseconds since the previous logElapsed
 * or resetTimer call and restarts the count. formatTime formats a timestamp with a per-thread
 * SimpleDateFormat that is reused and switched to whatever pattern is asked for.
 */
package app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 耗时检测工具类
 */
public class TimeLogUtil {

    /**
     * One timer for the whole process, shared by every caller and thread, so interleaved
     * measurements reset each other; before any reset it is 0, so the first logElapsed prints the
     * full epoch time.
     */
    private static long lastLogTime;
    /**
     * SimpleDateFormat is not thread-safe, so each thread keeps its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<>();

    /**
     * 输出当前耗时并重置计时器
     */
    public static void logElapsed(String tag) {
        long now = System.currentTimeMillis();
        Log.i(tag, "耗时: " + (now - lastLogTime));
        lastLogTime = now;
    }

    /**
     * 重置计时器
     */
    public static void resetTimer() {
        lastLogTime = System.currentTimeMillis();
    }

    /**
     * 格式化时间
     *
     * @param time   时间戳毫秒
     * @param format 格式化
     * @return 格式化的时间
     */
    public static String formatTime(long time, String format) {
        // A null format falls back to date and time to the second. The cached formatter keeps the
        // default locale it was created with on that thread.
        if (format == null) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        ThreadLocal<SimpleDateFormat> tl = formatHolder;
        SimpleDateFormat sdf = tl.get();
        if (sdf == null) {
            sdf = new SimpleDateFormat(format, Locale.getDefault());
            tl.set(sdf);
        } else if (!FormatUtil.isEqual(sdf.toPattern(), format)) {
            sdf.applyPattern(format);
        }
        return sdf.format(new Date(time));
    }
}
