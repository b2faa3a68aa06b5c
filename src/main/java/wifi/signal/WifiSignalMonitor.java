/*
 * Tracks whether Wi-Fi is connected and how strong it is. The first addListener() registers a
 * receiver for RSSI, Wi-Fi state and network state broadcasts; each broadcast recomputes the
 * single shared SignalState and hands that same object to the listeners, and removing the last
 * listener unregisters. All of it needs the context from AppContextHolder; without one, state
 * keeps its defaults and no receiver is registered.
 */
package wifi.signal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import app.util.AppContextHolder;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

public class WifiSignalMonitor {
    private static WifiSignalMonitor instance;
    /**
     * One instance updated in place, so listeners and getState() callers hold the same object
     * across updates.
     */
    private final SignalState state = new SignalState();
    private final List<WifiListener> listeners = new ArrayList<>();
    private WifiReceiver receiver;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;

    public static WifiSignalMonitor getInstance() {
        if (instance == null) {
            synchronized (WifiSignalMonitor.class) {
                if (instance == null) {
                    instance = new WifiSignalMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Levels 0, 1 and 2 have their own icons; any other level, such as 3 or 4 from a strong
     * signal, falls to vector_wifi_3.
     */
    public static int getSignalIconRes(SignalState signalState) {
        int level = signalState.getLevel();
        if (level != 0) {
            if (level != 1) {
                return level != 2 ? R.drawable.vector_wifi_3 : R.drawable.vector_wifi_2;
            }
            return R.drawable.vector_wifi_1;
        }
        return R.drawable.vector_wifi_0;
    }

    /**
     * Reads the current state at once, so getState() is filled before any broadcast arrives
     * (with no application context yet, it keeps its defaults until the next update).
     */
    private WifiSignalMonitor() {
        updateSignalState();
    }

    private boolean isWifiConnected(Context context) {
        // Looked up from the first context passed in and cached after that.
        if (this.connectivityManager == null) {
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    private void notifyListeners() {
        for (WifiListener listener : listeners) {
            if (listener != null) listener.onWifiStateChanged(state);
        }
    }

    private void registerReceiver() {
        // Returns early once registered; with no context the receiver stays null, so a later call
        // tries again.
        if (receiver != null) return;

        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) return;

        receiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (receiver == null) return;

        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        // Cleared even when unregistering threw or no context was available, so the next
        // registerReceiver() registers afresh.
        receiver = null;
    }

    private void updateSignalState() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) return;
        if (isWifiConnected(context)) {
            if (wifiManager == null) {
                wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            int rssi = wifiManager.getConnectionInfo().getRssi();
            // RSSI -100 gives 0, -70 gives 2 (120/45 = 2.67, truncated), -55 gives 4; the cast
            // truncates toward zero, so -110 also gives 0.
            int level = (int) (((rssi + 100) * 4) / 45.0f);
            state.setConnected(true);
            state.setLevel(level);
        } else {
            state.setConnected(false);
            // -1 marks no Wi-Fi connection.
            state.setLevel(-1);
        }
    }

    /**
     * Duplicates are ignored; the list is never empty after adding, so every call reaches
     * registerReceiver(), which returns early once registered. Exceptions are swallowed.
     */
    public void addListener(WifiListener listener) {
        try {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (!listeners.isEmpty()) {
                registerReceiver();
            }
        } catch (Exception ignored) {
        }
    }

    public SignalState getState() {
        return state;
    }

    public void removeListener(WifiListener listener) {
        listeners.remove(listener);
        // The receiver is released only when no listener remains.
        if (listeners.isEmpty()) {
            unregisterReceiver();
        }
    }

    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every filtered action is handled alike: the state is re-read from the system
            // services, then each non-null listener is told.
            if (intent != null) {
                updateSignalState();
                notifyListeners();
            }
        }
    }
}
