/*
 * Turns a Throwable's printed stack trace into a String by printing it into a StringWriter; a null
 * throwable or a failure while printing gives the fixed text "Unknown error!", so callers never
 * receive null.
 */
package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 堆栈跟踪工具类
 */
public class StackTraceUtil {

    /**
     * 获取Throwable的堆栈跟踪信息
     *
     * @param throwable 异常对象
     * @return 堆栈信息, 不会为{@code null}
     */
    public static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "Unknown error!";
        }
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            // printStackTrace also prints the cause chain and any suppressed exceptions.
            throwable.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
                e.printStackTrace();
            }
        } finally {
            // Runs on both the success and the failure path; the string is already captured before
            // the writer closes.
            IoUtil.close(pw);
        }
        return "Unknown error!";
    }
}
