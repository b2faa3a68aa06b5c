/*
 * A lazily created singleton that reads the sticky ACTION_BATTERY_CHANGED intent once when it is
 * made. After that it keeps a receiver registered only while at least one listener is added. Each
 * broadcast updates the single BatteryState in place and passes that same object to every
 * listener, so a listener that keeps it sees later changes. getBatteryIconRes maps a state to a
 * drawable without touching the manager.
 */
package battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

/**
 * Follows the sticky battery broadcast and tells its listeners the level (percent) and charging
 * state.
 */
public class BatteryManager {
    private static BatteryManager instance;
    private final BatteryState state = new BatteryState();
    private final List<BatteryListener> listeners = new ArrayList<>();
    private BatteryReceiver receiver;

    public static BatteryManager getInstance() {
        if (instance == null) {
            synchronized (BatteryManager.class) {
                if (instance == null) {
                    instance = new BatteryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Charging shows the charging icon; otherwise 0-19 %, 20-49 %, 50-89 % and 90-100 % get one
     * icon each.
     */
    public static int getBatteryIconRes(BatteryState batteryState) {
        if (batteryState.isCharging()) {
            return R.drawable.ic_battery_charging;
        }
        int level = batteryState.getLevel();
        if (level < 20) {
            return R.drawable.ic_battery_0;
        }
        if (level < 50) {
            return R.drawable.ic_battery_1;
        }
        // E.g. level 49 gives ic_battery_1, levels 50 and 89 give ic_battery_2, and level 90 gives
        // ic_battery_3.
        return level < 90 ? R.drawable.ic_battery_2 : R.drawable.ic_battery_3;
    }

    /**
     * Reads the sticky broadcast at once, so getState() is filled before any update arrives.
     */
    private BatteryManager() {
        Context context = AppContextHolder.getInstance().getContext();
        // Registering a null receiver returns the current sticky intent without leaving a
        // registration, so nothing needs unregistering here; a null result leaves the state at
        // level 0, not charging.
        updateState(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private void updateState(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, 0);
        // Scales the raw level to a percent, e.g. level 150 of scale 200 gives 75; a non-positive
        // scale keeps the raw level, and missing extras default to 0 of 100.
        state.setLevel(scale > 0 ? level * 100 / scale : level);
        // Only BATTERY_STATUS_CHARGING counts, so a full battery that is still plugged in reports
        // as not charging.
        state.setCharging(status == android.os.BatteryManager.BATTERY_STATUS_CHARGING);
    }

    public BatteryState getState() {
        return state;
    }

    public void addListener(BatteryListener listener) {
        // A listener added twice is kept once, so a single removeListener drops it.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The receiver is registered on the first add and reused, so later adds do not register it
        // again.
        if (receiver == null) {
            receiver = new BatteryReceiver();
            AppContextHolder.getInstance().getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void removeListener(BatteryListener listener) {
        listeners.remove(listener);
        // Unregisters when the last listener leaves; a later add then registers a fresh receiver.
        if (listeners.isEmpty() && receiver != null) {
            AppContextHolder.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State is refreshed before notifying so listeners read the new values.
            updateState(intent);
            for (BatteryListener listener : listeners) {
                listener.onBatteryChanged(state);
            }
        }
    }
}
