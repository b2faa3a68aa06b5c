// Stand-in for the ad SDK's exit-ad request (see adplatform.AdPlatform).
package interstitial;

import android.app.Activity;

public class ExitAdBuilder extends AdBuilder<ExitAdBuilder> {
    public ExitAdBuilder(Activity activity) {
    }

    public ExitAdBuilder setAutoShow(boolean autoShow) {
        return this;
    }
}
