// Stand-in for the ad SDK's reward-video request (see adplatform.AdPlatform).
package reward;

import android.app.Activity;

import callback.ResultListener;

public class RewardVideoBuilder {
    public ResultListener listener;

    public RewardVideoBuilder(Activity activity) {
    }

    public RewardVideoBuilder setTimeout(long millis) {
        return this;
    }

    public RewardVideoBuilder setResultListener(ResultListener listener) {
        this.listener = listener;
        return this;
    }
}
