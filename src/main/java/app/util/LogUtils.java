/*
 * Wraps android.util.Log behind the mutable DEBUG switch, so while it is false every method
 * returns without logging. String.valueOf turns a null message into the text "null".
 */
package app.util;

import android.util.Log;

/**
 * 日志工具类, DEBUG为false时不输出
 */
public class LogUtils {

    // The one switch: logging, debug traces and saving crash logs.
    public static boolean DEBUG = false;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, Throwable e) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
