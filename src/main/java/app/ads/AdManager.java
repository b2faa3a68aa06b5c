/*
 * Static entry points that configure the ad platform and the app wall, and show interstitial,
 * feature, exit, restart-gift and reward ads. startActivityWithAd first runs initAdConfig, which
 * registers product ids with VipManager and caches its VIP answer in adEnabled. That cached flag
 * then decides whether the app wall and ads are switched on. Every show method goes through the
 * AdPlatform singleton. The main, exit and feature methods run the caller's Runnable directly if
 * showing throws, so the caller's next step still happens. restartGiftPending is a one-shot flag
 * set from outside and consumed by showRestartGiftDialog.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.ijoysoftlib.base.BaseActivity;

import interstitial.ExitAdBuilder;
import interstitial.FeatureAdBuilder;
import interstitial.InterstitialBuilder;

import callback.ResultListener;
import reward.RewardVideoBuilder;

import app.util.LogUtils;

import vip.VipConfig;
import vip.VipListener;
import vip.VipManager;

import adpredicate.ActivityPredicate;

import adplatform.AdConfig;
import adplatform.AdPlatform;

import adfilter.ActivityFilter;

import appwall.AppWallConfig;
import appwall.AppWallManager;

import appconfig.AppListHolder;

public class AdManager {
    /**
     * One-shot flag: setRestartGiftPending sets it, and showRestartGiftDialog clears it as soon as
     * it acts on it.
     */
    private static boolean restartGiftPending = false;
    /**
     * Holds VipManager.isVip() as read in initAdConfig, and is false until then. The app wall and
     * ads are enabled when it is false.
     */
    private static boolean adEnabled;
    private static final VipListener adListener = new VipListener() {
    };
    public static void init(final Context context) {
        AdPlatform.getInstance().init(context);
    }

    public static void onAppStart(final Context context) {
    }

    /**
     * Applies the AdConfig and preloads the banner, feature, native and reward placements.
     * initAdConfig runs first because adEnabled, which it sets, feeds both the app wall config and
     * the ad config below.
     */
    public static void startActivityWithAd(final Context context, final Class<? extends Activity> activityClass, final String appName) {
        initAdConfig();
        AppWallManager appWall;
        AppWallConfig appWallConfig;
        // For this one package name the app wall is always disabled, whatever the VIP state. Every
        // other name enables the app wall only when adEnabled is false.
        if ("tool.keypad.locker.lockscreen".equals(appName)) {
            appWall =  AppWallManager.getInstance();
            appWallConfig = new AppWallConfig().setAutoLoad(false).setEnabled(false);
        } else {
            appWall =  AppWallManager.getInstance();
            appWallConfig = new AppWallConfig().setAutoLoad(false).setEnabled(!AdManager.adEnabled);
        }
        appWall.init(context,appWallConfig);
        // The same package name forces ads on, even for a VIP user. For any other name, ads follow
        // !adEnabled, so a VIP user (adEnabled true) gets none.
        boolean allowAd = "tool.keypad.locker.lockscreen".equals(appName) ? true : !AdManager.adEnabled;
        AdPlatform.getInstance().setup(context, new AdConfig()
                .setAdsEnabled(allowAd)


                .setTypeEnabled(6, true)
                .setTypeEnabled(4, true)
                .setTypeOption(2, true).setActivityFilter(new ActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        // Exact class comparison, so a subclass of activityClass is not accepted.
                        return activity.getClass()==activityClass;
                    }
                }).setActivityPredicate(new ActivityPredicate() {
                    @Override
                    public boolean test(Activity activity) {
                        return activity instanceof BaseActivity;
                    }
                }));
        // Preloads these four placements only; the main and exit interstitials shown below are not
        // in this list.
        AdPlatform.getInstance().preloadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE", "ADMOB_VIDEO_REWARD");
        // Debug mode is switched on only when LogUtils.DEBUG is set.
        if (LogUtils.DEBUG) {
            AdPlatform.getInstance().enableDebugMode();
        }
    }

    /**
     * The setup runs only while VipManager reports that it is not ready. Once it reports ready,
     * later calls leave adEnabled and the listener list as they are. Null or empty package ids
     * from the app list are not added as products.
     */
    private static void initAdConfig() {
        if (!VipManager.getInstance().isReady()) {
            VipConfig vipConfig = VipConfig.getInstance();
            for (String productId : AppListHolder.getInstance().getConfig().getPackages()) {
                if (!TextUtils.isEmpty(productId)) {
                    vipConfig.addProductId(productId);
                }
            }
            VipManager.getInstance().setConfig(vipConfig);
            AdManager.adEnabled = VipManager.getInstance().isVip();
            // The listener is registered inside the not-ready branch, so calls made while
            // VipManager is ready do not add it again.
            VipManager.getInstance().getListeners().addListener(adListener);
        }
    }

    public static void onAppExit(final Context context) {
    }

    public static void setRestartGiftPending(final boolean pending) {
        AdManager.restartGiftPending = pending;
    }

    public static void showMainInterstitial(final Activity activity, final Runnable runnable) {
        try {
            // Any exception from showing runs the callback at once, so the caller continues
            // without the ad.
            AdPlatform.getInstance().showAd("ADMOB_INTERSTITIAL_MAIN", new InterstitialBuilder(activity).setCloseable(true).setCallback(runnable));
        } catch (Exception ex) {
            if (runnable != null) runnable.run();
        }
    }

    public static void showExitInterstitial(final Activity activity, final Runnable runnable) {
        try {
            // Unlike the main interstitial, this one is neither closeable nor auto-shown, and
            // setCloseAllowed(false) is then applied on the platform. If showAd throws, that call
            // is skipped and the callback runs instead.
            AdPlatform.getInstance().showAd("ADMOB_INTERSTITIAL_EXIT", new ExitAdBuilder(activity).setCloseable(false).setAutoShow(false).setCallback(runnable));
            AdPlatform.getInstance().setCloseAllowed(false);
        } catch (Exception ex) {
            if (runnable != null) runnable.run();
        }
    }

    /**
     * bFirst picks the count passed to the builder: 3 on the first show, 2 otherwise, with no
     * callback.
     */
    public static void showFeatureAd(Activity activity, boolean bFirst) {
        showFeatureAdWithCount(activity, bFirst, (bFirst) ? 3 : 2, null);
    }

    /**
     * adType is passed to FeatureAdBuilder.setCount; bFirst itself is not read in this method.
     */
    public static void showFeatureAdWithCount(final Activity activity, final boolean bFirst, final int adType, final Runnable runnable) {
        try {
            AdPlatform.getInstance().showAd("ADMOB_INTERSTITIAL_FEATURES", new FeatureAdBuilder(activity, "none").setCount(adType).setCallback(runnable));
        } catch (Exception ex) {
            if (runnable != null) runnable.run();
        }
    }

    public static void showFeatureAdWithRunnable(Activity activity, boolean bFirst, final Runnable runnable) {
        showFeatureAdWithCount(activity, bFirst, (bFirst) ? 3 : 2, runnable);
    }

    public static void showRestartGift(Activity activity) {
        showRestartGiftDialog(activity, null);
    }

    public static void showRestartGiftDialog(Activity activity, Runnable callback) {
        // Shows at most once per setRestartGiftPending(true), because the flag is cleared before
        // showing and a second call then does nothing. The callback is not run when nothing is
        // pending.
        if (AdManager.restartGiftPending) {
            LogUtils.log("NoraLog", "ADManager : showRestartGiftDialog");
            AdManager.restartGiftPending = false;
            AdPlatform.getInstance().showRestartGift(activity, callback);
        }
    }

    public static void showRewardVideo(final Activity activity, final ResultListener resultListener) {
        // Reward video with a 5000 ms timeout. There is no catch here, unlike the interstitial
        // methods, so exceptions reach the caller, and results come back through resultListener.
        AdPlatform.getInstance().showRewardAd("ADMOB_VIDEO_REWARD", new RewardVideoBuilder(activity).setTimeout(5000L).setResultListener(resultListener));
    }
}
