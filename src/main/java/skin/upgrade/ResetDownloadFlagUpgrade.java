package skin.upgrade;

import lockscreen.LockScreenSettings;

/**
 * Step for 225. As the most-derived class, it drives the whole chain.
 */
public class ResetDownloadFlagUpgrade extends MarkDownloadedSkinsUpgrade {
    @Override
    protected void run2() {
        super.run2();
        if (shouldRun(225)) {
            LockScreenSettings.getInstance().setShowReadPhoneState(false);
        }
    }
}
