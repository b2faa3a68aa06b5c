/*
 * Wraps each task so it runs only while it is still the one stored for its key, which keeps at
 * most one pending task per key. All state is static and guarded by the class lock.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keyed tasks on the main thread: scheduling a key replaces its pending task, and a key's task
 * can be cancelled before it runs.
 */
public class DelayedTaskRunner {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> tasks = new HashMap<>();

    public static synchronized void postDelayed(final String key, final Runnable runnable, long delayMillis) {
        // Cancelling first removes the old task from both the map and the handler. Scheduling one
        // key twice therefore runs only the second task.
        cancel(key);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedTaskRunner.class) {
                    // A wrapper the handler has already dequeued, but that was replaced or
                    // cancelled meanwhile, finds another entry or none and returns without
                    // running.
                    if (tasks.get(key) != this) {
                        return;
                    }
                    tasks.remove(key);
                }
                // The task runs after the lock is released, so the task's own code runs without
                // holding the class lock.
                runnable.run();
            }
        };
        tasks.put(key, task);
        handler.postDelayed(task, delayMillis);
    }

    public static void runDelayed(String key, Runnable runnable, long delayMillis) {
        postDelayed(key, runnable, delayMillis);
    }

    public static synchronized void cancel(String key) {
        Runnable task = tasks.remove(key);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Drops the pending task of the key.
     */
    public static void post(String key) {
        cancel(key);
    }
}
