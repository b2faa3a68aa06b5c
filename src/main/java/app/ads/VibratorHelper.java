/*
 * Lazily created singleton that wraps the system Vibrator, fetched once from the application
 * context, and vibrates for a given number of milliseconds.
 */
package app.ads;

import android.content.Context;
import android.os.Vibrator;

import app.util.AppContextHolder;

public class VibratorHelper {
    private final Vibrator vibrator;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static VibratorHelper instance;

    private VibratorHelper() {
        vibrator = (Vibrator) AppContextHolder.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorHelper getInstance() {
        if (instance == null) {
            synchronized (VibratorHelper.class) {
                if (instance == null) {
                    instance = new VibratorHelper();
                }
            }
        }
        return instance;
    }

    public void vibrateShort() {
        vibrateFor(100);
    }

    public void vibrateFor(long duration) {
        // getSystemService may return null, and then vibrating does nothing.
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
    }
}
