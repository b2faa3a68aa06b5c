/*
 * Adds a step that clears Glide's disk cache on the background executor when the stored version is
 * below 181.
 */
package skin.upgrade;

import app.util.AppContextHolder;

import com.bumptech.glide.Glide;

import executor.BackgroundExecutor;

/**
 * Step for 181. It runs after the 180 step because super.runUpgrades() is called first.
 */
public class ClearGlideCacheUpgrade extends CleanupSkinUpgrade {

    @Override
    protected void runUpgrades() {
        super.runUpgrades();
        // Any exception is swallowed so that later steps in subclasses still run.
        try {
            if (shouldRun(181)) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContextHolder.getInstance().getContext()).clearDiskCache();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
