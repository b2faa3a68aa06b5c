// Stand-in for the ad SDK's screen filter (see adplatform.AdPlatform).
package adfilter;

import android.app.Activity;

public interface ActivityFilter {
    boolean accept(Activity activity);
}
