/*
 * Shows a rewarded video ad with a delayed loading dialog and reports the outcome to a caller
 * callback. showLoading schedules the dialog 300 ms ahead on the main executor and then starts the
 * ad. dismissLoading cancels that pending show and closes any dialog found under the shared
 * "loading" tag, so a result that arrives within 300 ms never shows the dialog at all.
 */
package app.lockscreen.ui;

import androidx.fragment.app.Fragment;

import com.android.ijoysoftlib.base.BaseActivity;

import app.ads.AdManager;
import app.util.MainExecutor;

import callback.ResultListener;

import dialog.LoadingFragment;

public class LoadingHelper {

    private final BaseActivity activity;
    private final MainExecutor mainExecutor;
    public interface LoadingCallback {
        void onResult(LoadingHelper loadingHelper, boolean b);
    }
    public LoadingHelper(BaseActivity activity) {
        this.activity = activity;
        mainExecutor = MainExecutor.getInstance();
    }

    public void dismissLoading() {
        mainExecutor.removeCallbacks(showLoadingTask);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("loading");
        if (fragment instanceof LoadingFragment) {
            ((LoadingFragment) fragment).dismiss();
        }
    }

    private final Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            LoadingFragment.newInstance(true, null).show(activity.getSupportFragmentManager(), "loading");
        }
    };

    public void showLoading(LoadingCallback callback) {
        // Removing first keeps repeated calls from stacking more than one pending show.
        mainExecutor.removeCallbacks(showLoadingTask);
        mainExecutor.postDelayed(showLoadingTask, 300);
        //show ad
        AdManager.showRewardVideo(activity, new ResultListener() {
            @Override
            public void onComplete() {
                dismissLoading();
            }

            @Override
            public void onResult(int status) {
                // Status 1 reports true and 0 reports false, both after dismissing. Status 2
                // reports true without dismissing. Any other status is ignored and the callback is
                // not called.
                switch (status) {
                    case 1:
                        dismissLoading();
                        callback.onResult(LoadingHelper.this, true);
                        break;
                    case 0:
                        dismissLoading();
                        callback.onResult(LoadingHelper.this, false);
                        break;
                    case 2:
                        // the loading dialog is left as it is here
                        callback.onResult(LoadingHelper.this, true);
                        break;
                }
            }
        });
    }
}
