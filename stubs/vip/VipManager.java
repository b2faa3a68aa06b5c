// Stand-in for the billing library's VIP state: no store here, so the app is never paid for.
// Only a test's own call to setVip may change that.
package vip;

import java.util.ArrayList;
import java.util.List;

public class VipManager {
    private static final VipManager INSTANCE = new VipManager();
    private final Listeners listeners = new Listeners();
    private VipConfig config;
    private boolean vip;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isReady() {
        return config != null;
    }

    public void setConfig(VipConfig config) {
        this.config = config;
    }

    public Listeners getListeners() {
        return listeners;
    }

    public static class Listeners {
        private final List<VipListener> list = new ArrayList<>();

        public void addListener(VipListener listener) {
            list.add(listener);
        }
    }
}
