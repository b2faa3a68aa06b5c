/*
 * Plain holder of skin settings as public fields. Downloads default to on, the key and name arrays
 * default to empty, and every string not assigned stays null.
 */
package config;

import android.os.Environment;

/**
 * What the skin part of the app is configured with; app.skin.SkinConfig fills it in.
 */
public class BaseSkinConfig {
    /**
     * Read once, when the object is built, from the shared external storage root.
     */
    protected String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String defaultWallpaper;
    public String downloadDir;
    public String skinDir;
    public boolean skinDownloadEnabled = true;
    public String updateUrl;
    public String testUpdateUrl;
    public String bucketName;
    public String endpointRegion;
    public String ossBaseUrl;
    public String connectBaseUrl;
    public String testBaseUrl;
    public boolean useDirectHost;
    public boolean replaceEnabled;
    public String replaceFrom;
    public String replaceTo;
    public boolean showTitle;
    /**
     * Empty arrays rather than null, so code can loop over them without a null check.
     */
    public String[] skinKeys = new String[0];
    public String[] skinNames = new String[0];

    /**
     * Defaults are no launch activity (null) and an empty channel.
     */
    public Class<?> getLaunchActivity() {
        return null;
    }

    public String getChannel() {
        return "";
    }
}
