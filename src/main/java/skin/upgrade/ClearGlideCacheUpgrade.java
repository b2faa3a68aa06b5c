package skin.upgrade;

import app.util.AppContextHolder;

import com.bumptech.glide.Glide;

import executor.BackgroundExecutor;

/**
 * Step for 181. It runs after the 180 step because super.run2() is called first.
 */
public class ClearGlideCacheUpgrade extends CleanupSkinUpgrade {

    @Override
    protected void run2() {
        super.run2();
        try {
            if (shouldRun(181)) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContextHolder.getInstance().getContext()).clearDiskCache();
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
