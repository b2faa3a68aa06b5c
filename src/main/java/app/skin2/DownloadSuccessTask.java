/*
 * Finishes a successful skin XML download off the callback thread. It drops the download suffix by
 * renaming the file, then updates the type's flags, reparses that type and posts an event carrying
 * the type.
 */
package app.skin2;

import lockscreen.LockScreenSettings;

import app.util.FileUtil;
import app.util.LogUtils;

import http.Response;

import java.io.File;

import app.notify.StringHolder;

import org.greenrobot.eventbus.EventBus;

class DownloadSuccessTask implements Runnable {
    final DownloadCallback callback;
    final Response<File> response;
    DownloadSuccessTask(DownloadCallback callback,Response<File> response){
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        LogUtils.log("SkinLog", "下载成功 type = " + callback.type);
        File result = response.body();
        // 去掉.ijs文件后缀名
        String path = result.getPath().replace(".ijs", "");
        File destFile = new File(path);
        FileUtil.createFile(path, true);
        boolean rename = result.renameTo(destFile);

        if (rename) {
            // Clearing the enable flag makes the next downloadSkinXml call for this type skip the
            // download.
            LockScreenSettings.getInstance().setFlag(callback.type + "_download_enable", false);
            LockScreenSettings.getInstance().setFlag(callback.type + "_download_success", true);

            SkinManager.getInstance().refreshSkinType(callback.type, callback.refresh);
            EventBus.getDefault().post(new StringHolder(callback.type));
        } else {
            if (LogUtils.DEBUG) {
                LogUtils.log("SkinLog", "重命名壁纸配置缓存文件报错 = " + result.getPath());
            }
        }
    }
}
