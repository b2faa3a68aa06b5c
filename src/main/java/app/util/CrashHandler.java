/*
 * Process-wide singleton installed as the default uncaught-exception handler. init or
 * initWithSaveOption must run first, since that is where it registers itself and stores the
 * application context. On a crash it writes the stack trace through CrashLogWriter when logging is
 * enabled, then kills the process in every case.
 */
package app.util;

import android.content.Context;

import crash.CrashLogWriter;

/**
 * 异常捕捉
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily with double-checked locking in getInstance; volatile makes the fully
     * constructed instance visible to other threads.
     */
    private static volatile CrashHandler instance;

    private boolean saveLog;
    private Context appContext;

    private CrashHandler() {
    }

    private void killApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Whether crashes are written follows LogUtils.DEBUG.
        initWithSaveOption(context, LogUtils.DEBUG);
    }

    public void initWithSaveOption(Context context, boolean saveLog) {
        this.saveLog = saveLog;
        // Keeping the application context instead of the passed one avoids holding an Activity for
        // the life of the process.
        this.appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // With logging off or no throwable, the process is killed at once and nothing is written.
        if (!saveLog || throwable == null) {
            killApp();
            return;
        }
        String stackTrace = StackTraceUtil.getStackTraceString(throwable); // 获取异常堆栈的信息
        if (appContext != null && stackTrace != null) {
            CrashLogWriter.write(appContext, stackTrace);
        }
        killApp();
    }
}
