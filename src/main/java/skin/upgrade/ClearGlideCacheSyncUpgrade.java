/*
 * Adds the 185 step after its parents' 180 and 181 steps. It clears Glide's disk cache in the
 * background and stores a sound index of 1 when sound is on, otherwise 0.
 */
package skin.upgrade;

import app.util.AppContextHolder;

import com.bumptech.glide.Glide;

import lockscreen.LockScreenSettings;

import executor.BackgroundExecutor;

public class ClearGlideCacheSyncUpgrade extends ClearGlideCacheUpgrade {

    @Override
    protected void runUpgrades() {
        super.runUpgrades();
        try {
            if (shouldRun(185)) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContextHolder.getInstance().getContext()).clearDiskCache();
                    }
                });
                // The sound index comes from the existing on/off setting; for example, sound on
                // gives 1.
                LockScreenSettings.getInstance().setSoundIndex(LockScreenSettings.getInstance().isSound() ? 1 : 0);
            }
        } catch (Exception ignored) {
        }
    }
}
