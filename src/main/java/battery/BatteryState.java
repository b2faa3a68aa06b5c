/*
 * Plain mutable holder of the battery percent and charging flag, with no check on the level's
 * range.
 */
package battery;

/**
 * One shared instance is mutated in place by BatteryManager on updates. Level is a percent.
 */
public class BatteryState {
    private int level;
    private boolean charging;

    public int getLevel() {
        return level;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }
}
