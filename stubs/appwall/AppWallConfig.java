// Stand-in for the app wall's settings (see AppWallManager).
package appwall;

public class AppWallConfig {
    private boolean enabled;

    public AppWallConfig setAutoLoad(boolean autoLoad) {
        return this;
    }

    public AppWallConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
