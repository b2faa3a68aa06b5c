/*
 * Saves one crash report per call in the app's private files area. Each report gets a new file
 * named by the current time in milliseconds. Failures are logged and never thrown.
 */
package crash;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.util.IoUtil;
import app.util.LogUtils;

/**
 * Writes a crash trace to files/crash/crash_&lt;time&gt;.txt.
 */
public class CrashLogWriter {

    public static void write(Context context, String stackTrace) {
        FileOutputStream out = null;
        try {
            File dir = new File(context.getFilesDir(), "crash");
            // The result of mkdirs is ignored. If the folder cannot be made, opening the stream
            // below throws, and that exception is logged.
            dir.mkdirs();
            out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".txt"));
            out.write(stackTrace.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtils.error("CrashLogWriter", e);
        } finally {
            // Runs whether or not the write succeeded; out is still null when opening the file
            // failed.
            IoUtil.close(out);
        }
    }
}
