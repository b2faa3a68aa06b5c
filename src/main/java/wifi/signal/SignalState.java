/*
 * Holds one Wi-Fi reading, a level and a connected flag, that WifiSignalMonitor updates in place
 * and passes to listeners.
 */
package wifi.signal;

public class SignalState {
    private int level;
    private boolean connected;

    public int getLevel() {
        return level;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
