/*
 * Callback receiving the shared battery state after each battery broadcast.
 */
package battery;

public interface BatteryListener {
    void onBatteryChanged(BatteryState batteryState);
}
