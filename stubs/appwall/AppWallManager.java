// Stand-in for the ad library's app wall (a gift wall of other apps): it is never enabled here.
package appwall;

import android.content.Context;

public class AppWallManager {
    private static final AppWallManager INSTANCE = new AppWallManager();
    private AppWallConfig config = new AppWallConfig();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppWallConfig config) {
        this.config = config;
    }

    public AppWallConfig getConfig() {
        return config;
    }

    public void register(PermissionCallback callback, boolean notify) {
    }

    public void unregister(PermissionCallback callback) {
    }
}
