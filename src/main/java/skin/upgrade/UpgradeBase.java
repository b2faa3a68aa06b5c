/*
 * Holds the stored-version check that every upgrade step in the chain shares.
 */
package skin.upgrade;

import lockscreen.LockScreenSettings;

public class UpgradeBase {
    protected boolean upgradeNeeded = false;
    protected int savedVersion;

    /**
     * A stored 0 is replaced with 231, and no step runs. Any other value that differs from 231 is
     * overwritten with 231 before any step runs, and the upgrade is marked as needed.
     */
    protected UpgradeBase() {
        savedVersion = LockScreenSettings.getInstance().getVersion();
        if (savedVersion == 0) {
            savedVersion = 231;
            LockScreenSettings.getInstance().setVersion(savedVersion);
        }
        if (savedVersion != 231) {
            LockScreenSettings.getInstance().setVersion(231);
            upgradeNeeded = true;
        }
    }

    protected void runUpgrades() {
    }

    protected boolean shouldRun(int version) {

        // A step runs when savedVersion < version <= 231. For example, a saved 181 runs steps 185,
        // 212 and 225, but not 180 or 181.
        return upgradeNeeded && savedVersion < version && 231 >= version;
    }
}
