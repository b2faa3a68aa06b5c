// Stand-in for the ad SDK's screen test (see adplatform.AdPlatform).
package adpredicate;

import android.app.Activity;

public interface ActivityPredicate {
    boolean test(Activity activity);
}
