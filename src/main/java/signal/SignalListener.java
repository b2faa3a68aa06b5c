/*
 * Receives SignalManager's shared state after each signal-strength update; its values later change
 * in place.
 */
package signal;

public interface SignalListener {
    void onSignalChanged(SignalState signalState);
}
