/*
 * Decides when skin XML files are fetched again. checkUpdateForType downloads version.xml once the
 * stored interval has passed; when the server version differs from the stored one, it enables
 * downloads for every configured type, shows the wallpaper tip, posts a Widget event and records
 * the version and the time. downloadSkinXml downloads a type only while its enable flag is set,
 * and otherwise falls back to a version check or forces a download when the loaded skins for the
 * type are empty.
 */
package app.skin2;

import android.text.TextUtils;
import android.util.Xml;

import config.AppConfig;

import lockscreen.LockScreenSettings;

import app.helpers.CdnPathResolver;

import app.notify.Widget;

import app.util.AppContextHolder;
import app.util.IoUtil;
import app.util.ListUtils;
import app.util.LogUtils;

import http.FileCallback;
import http.FileRequest;

import http.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

public class SkinUpdater {
    private static volatile SkinUpdater instance;

    /**
     * Server version from the last parsed version.xml; it is cleared when that download fails, so
     * hasNewVersion then reports false.
     */
    private String version;

    private SkinUpdater() {
    }

    public static SkinUpdater getInstance() {
        if (instance == null) {
            synchronized (SkinUpdater.class) {
                if (instance == null) {
                    instance = new SkinUpdater();
                }
            }
        }
        return instance;
    }

    private String getVersion() {
        return version;
    }

    private void setVersion(String version) {
        this.version = version;
    }

    /**
     * The parent of the app's files directory plus skin/, computed once at class load; downloads
     * are written under it and SkinManager.parseSkinXml reads xml/<type>.xml from it.
     */
    public static final String skinDir = AppContextHolder.getInstance().getApplication().getFilesDir().getParent() + "/skin/";

    public void checkUpdate() {
        checkUpdateForType("");
    }

    public void checkUpdateForType(final String type) {
        // Both values are stored milliseconds. The time is recorded only when a new version is
        // found, so until then every call that passes this test fetches version.xml again.
        if (System.currentTimeMillis() - LockScreenSettings.getInstance().getDownloadSkinConfigTime() >= LockScreenSettings.getInstance().getIntervalSkinConfigTime()) {
            String versionUrl = CdnPathResolver.getInstance().buildPath("version.xml");
            FileRequest.get(versionUrl)
                    .execute(new FileCallback(skinDir, "version.xml") {
                        @Override
                        public void onSuccess(Response<File> response) {
                            parseVersionFile(response.body());
                            // The version is recorded only after a difference is found, so later
                            // checks compare against it. The given type downloads at once, and the
                            // other types download on their own next downloadSkinXml call.
                            if (SkinUpdater.getInstance().hasNewVersion()) {

                                for (String skinType : AppConfig.getInstance().getConfig().skinKeys) {
                                    LockScreenSettings.getInstance().setFlag(skinType + "_download_enable", true);
                                }
                                //需要更新
                                LockScreenSettings.getInstance().setShowWallpaperTip(true);
                                EventBus.getDefault().post(new Widget());

                                LockScreenSettings.getInstance().setSkinVersion(SkinUpdater.getInstance().getVersion());
                                LockScreenSettings.getInstance().setDownloadSkinConfigTime(System.currentTimeMillis());
                                if (!TextUtils.isEmpty(type)) {
                                    downloadSkinXml(type,false );
                                }
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            SkinUpdater.getInstance().setVersion(null);
                            LogUtils.log("SkinLog", "壁纸版本-下载报错: " + response.body());
                        }
                    });
        } else {
            if (LogUtils.DEBUG) {
                // Divides the millisecond interval down to whole days for the log.
                LogUtils.log("SkinLog", "下载时间间隔小于 " + LockScreenSettings.getInstance().getIntervalSkinConfigTime() / 1000L / 3600L / 24L + "天");
            }
        }
    }

    /**
     * True only when a server version was parsed and differs from the stored one, so any change,
     * including a lower number, counts as new.
     */
    public boolean hasNewVersion() {
        if (TextUtils.isEmpty(version)) return false;
        String skinVersion = LockScreenSettings.getInstance().getSkinVersion();
        LogUtils.log("SkinLog", "已下载壁纸版本号:" + skinVersion);
        return !version.equals(skinVersion);
    }

    /**
     * Reads every item element, and a later item's version or interval_days overwrites an earlier
     * one. For example, interval_days 7 stores 7 × 24 × 3600 × 1000 = 604800000 ms, and a
     * non-numeric value throws, which ends the parse.
     */
    private void parseVersionFile(File file) {
        InputStream is = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            is = new FileInputStream(file);
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(parser.getName())) {
                            String version = parser.getAttributeValue(null, "version");
                            if (!TextUtils.isEmpty(version)) {
                                LogUtils.log("SkinLog", "服务器壁纸版本号:" + version);
                                SkinUpdater.getInstance().setVersion(version);
                            }
                            String interval = parser.getAttributeValue(null, "interval_days");
                            if (!TextUtils.isEmpty(interval)) {
                                LogUtils.log("SkinLog", "更新间隔 天数 = " + interval);
                                LockScreenSettings.getInstance().setIntervalSkinConfigTime(Integer.parseInt(interval) * 24L * 3600L * 1000L);
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            LogUtils.log("SkinLog", "服务器壁纸版本号-解析报错: ");
        } finally {
            IoUtil.close(is);
        }

    }

    /**
     * With the enable flag set, the type's XML is downloaded as <type>.xml.ijs into skinDir/xml
     * and renamed by DownloadSuccessTask. With the flag clear and the interval passed, a version
     * check runs instead. Otherwise, once skins are loaded and the type has none, the flag is set
     * and this method runs again.
     */
    public void downloadSkinXml(final String type,final boolean manual) {
        boolean enable = LockScreenSettings.getInstance().getFlag(type + "_download_enable", false);

        if (enable) {
            String path = CdnPathResolver.getInstance().buildPath("xml/" + type + ".xml");
            // manual becomes the refresh flag, deciding whether a parse failure after this
            // download may trigger another download.
            FileRequest.get(path).execute(new DownloadCallback(this, skinDir + "/xml", type + ".xml.ijs", type, manual));
        } else {
            if (System.currentTimeMillis() - LockScreenSettings.getInstance().getDownloadSkinConfigTime() >= LockScreenSettings.getInstance().getIntervalSkinConfigTime()) {
                // 如果是下载失败后重新下载
                LogUtils.log("SkinLog", "壁纸版本-下载报错后重新请求下载 type = " + type);
                checkUpdateForType(type);
            } else {
                if (SkinManager.getInstance().isLoaded() && ListUtils.size(SkinManager.getInstance().getSkins(type)) == 0) {
                    // 防止因为解析错误，长时间导致壁纸为0
                    LogUtils.log("SkinLog", "壁纸数据加载完成 壁纸数量为0 重新下载一次 type = " + type);
                    LockScreenSettings.getInstance().setFlag(type + "_download_enable", true);
                    getInstance().downloadSkinXml(type, false);
                }
            }
        }
    }
}
