// Stand-in for the ad SDK's feature-ad request (see adplatform.AdPlatform).
package interstitial;

import android.app.Activity;

public class FeatureAdBuilder extends AdBuilder<FeatureAdBuilder> {
    public FeatureAdBuilder(Activity activity, String tag) {
    }

    public FeatureAdBuilder setCount(int count) {
        return this;
    }
}
