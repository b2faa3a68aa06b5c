// Stand-in for the network cache of the remote configuration library: nothing is fetched here.
package cache;

import android.content.Context;

import cachemode.CachePolicy;

public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void setCachePolicy(CachePolicy policy) {
    }
}
