/*
 * A singleton Executor that runs work on the main looper through one Handler; execute and post
 * both queue the runnable, even when called on the main thread. removeCallbacks cancels only
 * runnables still queued, matched by identity.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 主线程执行器
 */
public class MainExecutor implements Executor {

    private static final MainExecutor INSTANCE = new MainExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainExecutor() {
    }

    public static MainExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        post(runnable);
    }
}
