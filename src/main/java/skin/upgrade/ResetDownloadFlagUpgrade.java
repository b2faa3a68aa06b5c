/*
 * Last step in the chain. For stored versions below 225 it turns off the read-phone-state flag.
 */
package skin.upgrade;

import lockscreen.LockScreenSettings;

public class ResetDownloadFlagUpgrade extends MarkDownloadedSkinsUpgrade {
    @Override
    protected void runUpgrades() {
        super.runUpgrades();
        if (shouldRun(225)) {
            LockScreenSettings.getInstance().setShowReadPhoneState(false);
        }
    }
}
