/*
 * Closes a possibly null Closeable, logging and swallowing any exception so a caller's finally
 * block does not throw.
 */
package app.util;

import java.io.Closeable;

/**
 * 流关闭工具类
 */
public class IoUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtils.error("IoUtil", e);
            }
        }
    }
}
