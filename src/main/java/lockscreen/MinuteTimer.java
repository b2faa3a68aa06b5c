/*
 * Calls every registered listener about once a minute on the main thread, driven by a Handler
 * message with what 1 that reschedules itself. start posts the first message at once. Each handled
 * message schedules the next one before notifying listeners, and stop removes the pending message.
 * Listeners are held weakly, so a listener that is garbage collected stops receiving calls without
 * removeListener.
 */
package lockscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MinuteTimer {

    private static final String TAG = "MinuteTimer";

    private static volatile MinuteTimer instance;

    private final Handler handler;

    /**
     * Reset only by stop, so calling start again without stop keeps counting from the previous
     * value.
     */
    private final AtomicInteger tickCounter = new AtomicInteger();

    /**
     * Read in handleMessage on the main looper, so it is iterated on the main thread.
     */
    private final List<WeakReference<MinuteListener>> listeners = new ArrayList<>();

    public interface MinuteListener {
        void onMinuteChange();
    }

    private MinuteTimer() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Removing any queued message first keeps a single chain of ticks, even if start
                // posted one while another was pending.
                handler.removeMessages(1);
                long interval = 60 * 1000L;
                // Every tenth tick, realign to the start of the next wall-clock minute
                if (tickCounter.incrementAndGet() % 10 == 0) {
                    interval = nextMinuteDelay();
                }
                // Scheduled before listeners run, so time spent in callbacks does not delay the
                // next tick.
                handler.sendEmptyMessageDelayed(1, interval);
                LogUtils.log(TAG, "MinuteTimer onMinuteChange");
                for (WeakReference<MinuteListener> listenerReference : listeners) {
                    if (listenerReference != null) {
                        MinuteListener listener = listenerReference.get();
                        if (listener != null) {
                            listener.onMinuteChange();
                        }
                    }
                }
            }
        };
    }

    private long nextMinuteDelay() {
        // Example: 12,345 ms past a minute boundary, the delay is 60,000 − 12,345 = 47,655 ms, so
        // the next tick lands on the boundary. The modulo keeps the result between 1 and 60,000.
        long delay = 60 * 1000 - System.currentTimeMillis() % (60 * 1000);
        return Math.max(0, delay);
    }

    public static MinuteTimer getInstance() {
        if (instance == null) {
            synchronized (MinuteTimer.class) {
                if (instance == null) {
                    instance = new MinuteTimer();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null, and skips a listener that is already present by identity, so adding the same
     * object twice still gives one callback per tick.
     */
    public void addListener(MinuteListener listener) {
        if (listener == null) {
            return;
        }
        for (WeakReference<MinuteListener> listenerReference : listeners) {
            if (listenerReference == null) {
                continue;
            }
            if (listenerReference.get() != null && listenerReference.get() == listener) {
                return;
            }
        }
        LogUtils.log(TAG, "MinuteTimer addListener = " + listener);
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(MinuteListener listener) {
        // Records the last matching index; since addListener rejects duplicates, at most one entry
        // matches.
        int remove = -1;
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<MinuteListener> listenerReference = listeners.get(i);
            if (listenerReference == null) {
                continue;
            }
            if (listenerReference.get() != null && listenerReference.get() == listener) {
                remove = i;
            }
        }
        if (remove != -1) {
            listeners.remove(remove);
            LogUtils.log(TAG, "MinuteTimer removeListener = " + listener);
        }
    }

    public void start() {
        LogUtils.info(TAG, "MinuteTimer start");
        handler.removeMessages(1);
        // Fires the first tick immediately, so listeners are notified as soon as start runs rather
        // than a minute later.
        handler.sendEmptyMessage(1);
    }

    public void stop() {
        LogUtils.info(TAG, "MinuteTimer stop");
        handler.removeMessages(1);
        tickCounter.set(0);
    }

}
