// Stand-in for the ad SDK's interstitial request (see adplatform.AdPlatform).
package interstitial;

import android.app.Activity;

public class InterstitialBuilder extends AdBuilder<InterstitialBuilder> {
    public InterstitialBuilder(Activity activity) {
    }
}
