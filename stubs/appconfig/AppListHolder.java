// Stand-in for the ad SDK's remote app list: nothing is fetched, so the list is empty.
package appconfig;

import java.util.ArrayList;
import java.util.List;

public class AppListHolder {
    private static final AppListHolder INSTANCE = new AppListHolder();
    private final AppList config = new AppList();

    public static AppListHolder getInstance() {
        return INSTANCE;
    }

    public AppList getConfig() {
        return config;
    }

    public static class AppList {
        public List<String> getPackages() {
            return new ArrayList<>();
        }
    }
}
