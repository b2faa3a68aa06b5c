// Stand-in for the ad SDK: no ad is loaded or shown; whatever the caller waits for runs at once.
package adplatform;

import android.app.Activity;
import android.content.Context;

import interstitial.AdBuilder;
import reward.RewardVideoBuilder;

public class AdPlatform {
    private static final AdPlatform INSTANCE = new AdPlatform();

    public static AdPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setup(Context context, AdConfig config) {
    }

    public void preloadAds(String... names) {
    }

    public void enableDebugMode() {
    }

    public void setCloseAllowed(boolean allowed) {
    }

    public void showAd(String name, AdBuilder builder) {
        if (builder.callback != null) {
            builder.callback.run();
        }
    }

    public void showRestartGift(Activity activity, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /** No video to watch: the reward is reported as given (status 1). */
    public void showRewardAd(String name, RewardVideoBuilder builder) {
        builder.listener.onResult(1);
    }
}
