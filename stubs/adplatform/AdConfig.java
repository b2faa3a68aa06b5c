// Stand-in for the ad SDK's settings (see AdPlatform); it keeps nothing.
package adplatform;

import adfilter.ActivityFilter;
import adpredicate.ActivityPredicate;

public class AdConfig {
    public AdConfig setAdsEnabled(boolean enabled) {
        return this;
    }

    public AdConfig setTypeEnabled(int type, boolean enabled) {
        return this;
    }

    public AdConfig setTypeOption(int type, boolean option) {
        return this;
    }

    public AdConfig setActivityFilter(ActivityFilter filter) {
        return this;
    }

    public AdConfig setActivityPredicate(ActivityPredicate predicate) {
        return this;
    }
}
