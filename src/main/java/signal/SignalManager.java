/*
 * Keeps one SignalState that a telephony listener refreshes and then pushes to the registered
 * SignalListeners. The telephony listener exists only while at least one SignalListener is
 * registered: the first addListener registers it, and the removeListener that empties the list
 * unregisters it. getInstance must run after AppContextHolder is initialised, because the
 * constructor reaches the telephony service and the operator name through it. Until the first
 * strength callback, the level reads 0.
 */
package signal;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import tool.keypad.locker.lockscreen.R;

/**
 * Follows the cell signal strength (level 0 to 4) and the network operator name.
 */
public class SignalManager {
    private static SignalManager instance;
    private final SignalState state = new SignalState();
    private final List<SignalListener> listeners = new ArrayList<>();
    private final TelephonyManager telephonyManager;
    private SignalStrengthListener phoneStateListener;

    public static SignalManager getInstance() {
        if (instance == null) {
            synchronized (SignalManager.class) {
                if (instance == null) {
                    instance = new SignalManager();
                }
            }
        }
        return instance;
    }

    /**
     * Levels 0 to 3 each map to their own icon, and any other value falls to ic_signal_4. For
     * example, 2 gives ic_signal_2, while 4, 7 or -1 all give ic_signal_4.
     */
    public static int getSignalIconRes(SignalState signalState) {
        switch (signalState.getLevel()) {
            case 0:
                return R.drawable.ic_signal_0;
            case 1:
                return R.drawable.ic_signal_1;
            case 2:
                return R.drawable.ic_signal_2;
            case 3:
                return R.drawable.ic_signal_3;
            default:
                return R.drawable.ic_signal_4;
        }
    }

    private SignalManager() {
        telephonyManager = (TelephonyManager) AppContextHolder.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        state.setOperatorName(telephonyManager.getNetworkOperatorName());
    }

    public SignalState getState() {
        return state;
    }

    public void addListener(SignalListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (phoneStateListener == null) {
            phoneStateListener = new SignalStrengthListener();
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public void removeListener(SignalListener listener) {
        listeners.remove(listener);
        // An empty list always goes with a null phoneStateListener, because addListener adds
        // before registering. Removing a listener that was never added therefore does nothing.
        if (listeners.isEmpty() && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    private class SignalStrengthListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // State is refreshed before notifying so listeners read the new values.
            state.setLevel(signalStrength.getLevel());
            // The operator name is read again on every strength change, so a network change shows
            // up with the next update and not only at construction.
            state.setOperatorName(telephonyManager.getNetworkOperatorName());
            for (SignalListener listener : listeners) {
                listener.onSignalChanged(state);
            }
        }
    }
}
