/*
 * Process-wide holder of the skin configuration. There is one static instance, and its config is a
 * DefaultSkinConfig until the app sets its own.
 */
package config;

import com.android.ijoysoftlib.entity.SkinInfo;

public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();
    private BaseSkinConfig config = new DefaultSkinConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * getConfig and getSkinConfig, like setConfig and setSkinConfig, read and write the same
     * field, so the two pairs can be used interchangeably.
     */
    public BaseSkinConfig getConfig() {
        return config;
    }

    public BaseSkinConfig getSkinConfig() {
        return config;
    }

    public void setConfig(BaseSkinConfig config) {
        this.config = config;
    }

    public void setSkinConfig(BaseSkinConfig config) {
        this.config = config;
    }

    /**
     * Builds a new default SkinInfo on every call.
     */
    public SkinInfo getDefaultWallpaper() {
        return SkinInfo.createDefault();
    }
}
