/*
 * For stored versions below 212, and only when a skin version is recorded, sets a flag for each
 * configured skin key.
 */
package skin.upgrade;

import android.text.TextUtils;

import app.util.LogUtils;

import config.AppConfig;

import lockscreen.LockScreenSettings;

/**
 * 标记已下载的壁纸为下载成功
 */
public class MarkDownloadedSkinsUpgrade extends ClearGlideCacheSyncUpgrade {
    @Override
    protected void runUpgrades() {
        super.runUpgrades();

        if (shouldRun(212)) {
            if (TextUtils.isEmpty(LockScreenSettings.getInstance().getSkinVersion())) {
                // This return ends only this method. The subclass's own step still runs after its
                // super call returns.
                return;
            }

            LogUtils.log("DevLog", "旧版壁纸已经下载成功过 更新判断条件");
            for (String skinKey : AppConfig.getInstance().getConfig().skinKeys) {
                // Example: the key k sets the flag k_download_success.
                LockScreenSettings.getInstance().setFlag(skinKey + "_download_success", true);
            }
        }
    }
}
