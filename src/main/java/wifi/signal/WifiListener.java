/*
 * Callback handed the current state whenever the wifi state changes.
 */
package wifi.signal;

public interface WifiListener {
    void onWifiStateChanged(SignalState signalState);
}
