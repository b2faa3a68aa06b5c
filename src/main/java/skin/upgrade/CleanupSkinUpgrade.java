/*
 * Runs the upgrade step for stored versions below 180. It clears Glide's disk cache on the
 * background executor and sets aside two old skin files in the configured download directory.
 */
package skin.upgrade;

import app.util.AppContextHolder;

import com.bumptech.glide.Glide;

import config.AppConfig;

import java.io.File;

import executor.BackgroundExecutor;

/**
 * Step for 180. Each subclass calls super.runUpgrades() first, so steps run in ascending order.
 */
public class CleanupSkinUpgrade extends UpgradeBase {
    /**
     * Renames the file with a .del suffix instead of deleting it. The result of renameTo is not
     * checked, so a missing file or a failed rename goes unnoticed.
     */
    private void deleteFile(String path) {
        try {
            File file = new File(path);
            File backup = new File(path + ".del");
            file.renameTo(backup);
        } catch (Exception ignored) {
        }
    }

    private void deleteOldSkins() {
        String[] skinFiles = {
                AppConfig.getInstance().getConfig().downloadDir + "skin_img/ambilight/ambilight_17.ijs",
                AppConfig.getInstance().getConfig().downloadDir + "skin_img/dreamland/dreamland_15.ijs",
        };

        for (String skinFile : skinFiles) {
            deleteFile(skinFile);
        }
    }

    @Override
    protected void runUpgrades() {
        super.runUpgrades();
        // Exceptions are swallowed, so subclass steps that follow super.runUpgrades() still run.
        try {
            if (shouldRun(180)) {
                // Glide's clearDiskCache must run off the main thread, so the call is posted to
                // the executor.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContextHolder.getInstance().getContext()).clearDiskCache();
                    }
                });

                deleteOldSkins();
            }
        } catch (Exception ignored) {
        }
    }
}
