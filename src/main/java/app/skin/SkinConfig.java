/*
 * Supplies the app's settings to the shared skin framework by filling fields inherited from
 * BaseSkinConfig in the constructor. These cover the default wallpaper, the local download and
 * skin folders, the update-check addresses, the storage bucket settings, host rewriting, and the
 * skin categories with their display names. The category keys and names are two parallel arrays
 * that must keep the same length and order.
 */
package app.skin;

import android.content.Context;

import com.android.common.activity.WelcomeActivity;

import app.util.AppContextHolder;

import config.BaseSkinConfig;

import skinserver.SkinServer;

import tool.keypad.locker.lockscreen.R;

public class SkinConfig extends BaseSkinConfig {

    @Override
    public Class<?> getLaunchActivity() {
        return WelcomeActivity.class;
    }

    public SkinConfig() {
        defaultWallpaper = "file:///android_asset/skin_img/ambilight/ambilight_44";
        // Both folders sit under the inherited storageRoot, which must already be set when this
        // constructor body runs.
        downloadDir = storageRoot + "/LockScreenAS/" + "download/";
        skinDir = storageRoot + "/LockScreenAS/" + "skin/";
        skinDownloadEnabled = false;
        updateUrl = "https://appversionfile.storage.example/lockscreengrid/app_update.xml";
        testUpdateUrl = "http://203.0.113.10:9090/vendor/lockscreengridas/app_update.xml";
        bucketName = "lockscreenencrypt";
        endpointRegion = "oss-us-west-1";
        ossBaseUrl = "https://lockscreenencrypt.storage.example/";
        connectBaseUrl = "https://lockscreenencrypt.connect.example/";
        // The skin host setting: the storage bucket can't be had, so version.xml, xml/<key>.xml and
        // the net wallpapers come straight (useDirectHost) from the skin server stand-in in stubs/,
        // and the catalogue's image host (ossBaseUrl) is replaced by it.
        testBaseUrl = SkinServer.DEFAULT_URL;
        useDirectHost = true;
        replaceEnabled = true;
        // These two lines copy ossBaseUrl and testBaseUrl, so they must stay after both are
        // assigned. Moved earlier, they would take whatever those fields held before.
        replaceFrom = ossBaseUrl;
        replaceTo = testBaseUrl;
        // Index i here matches index i in skinNames, so index 1 pairs skin_ambilight with the
        // skin_ambilight string. The trailing comma adds no element, and both arrays hold 19
        // entries.
        skinKeys = new String[]{
                "skin_recommend",
                "skin_ambilight",
                "skin_sunlight",
                "skin_summer",
                "skin_dreamland",
                "skin_texture",
                "skin_natural",
                "skin_animal",
                "skin_peaceful",
                "skin_modern",
                "skin_design",
                "skin_holiday",
                "skin_minimalism",
                "skin_neon",
                "skin_space",
                "skin_mosaic",
                "skin_vaporwave",
                "skin_words",
                "skin_spring",
        };
        // Needs AppContextHolder to hold a context already, since the names are read from string
        // resources during construction.
        loadSkinNames(AppContextHolder.getInstance().getContext());
    }

    /**
     * Rebuilds skinNames from the given context's resources and replaces the previous array.
     * Calling it again with another context rereads the strings from that context.
     */
    public void loadSkinNames(Context context) {
        skinNames = new String[]{
                context.getString(R.string.skin_recomed),
                context.getString(R.string.skin_ambilight),
                context.getString(R.string.skin_sunlight),
                context.getString(R.string.skin_summer),
                context.getString(R.string.skin_dreamland),
                context.getString(R.string.skin_texture),
                context.getString(R.string.skin_natural),
                context.getString(R.string.skin_animal),
                context.getString(R.string.skin_peaceful),
                context.getString(R.string.skin_modern),
                context.getString(R.string.skin_design),
                context.getString(R.string.skin_holiday),
                context.getString(R.string.skin_minimalism),
                context.getString(R.string.skin_neon),
                context.getString(R.string.skin_space),
                context.getString(R.string.skin_mosaic),
                context.getString(R.string.skin_vaporwave),
                context.getString(R.string.skin_words),
                context.getString(R.string.skin_spring),
        };
    }
}
