/*
 * Receives the result of one skin XML download: failures are logged with the skin type, and
 * successes are passed to a background task along with this callback's type and refresh flag.
 */
package app.skin2;

import executor.BackgroundExecutor;

import app.util.LogUtils;

import http.FileCallback;
import http.Response;

import java.io.File;

class DownloadCallback extends FileCallback {
    final String type;
    /**
     * Passed on as the reload argument of SkinManager.refreshSkinType.
     */
    final boolean refresh;
    public DownloadCallback(SkinUpdater skinUpdater,String filePath, String fileName, String type, boolean refresh) {
        super(filePath, fileName);
        this.type = type;
        this.refresh = refresh;
    }

    @Override
    public void onError(Response<File> response) {
        super.onError(response);
        LogUtils.log("SkinLog", "下载失败 type = " + type);
    }

    @Override
    public void onSuccess(Response<File> response) {
        BackgroundExecutor.getInstance().execute(new DownloadSuccessTask(this, response));
    }
}
