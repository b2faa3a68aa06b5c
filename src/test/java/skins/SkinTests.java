/*
 * Shared setup for the Robolectric wallpaper tests. app() readies the application context and a
 * SkinConfig whose skin URLs name a server that has already stopped, so network use fails until a
 * test calls startServer. main() builds MainActivity and blocks until a SkinLoadedEvent arrives on
 * the default EventBus; wallpapers() follows the lock-wallpaper click into ActivitySkin; grid()
 * and tile() reach one category page's RecyclerView and a laid-out item. LockScreenSettings is a
 * singleton that outlives each test, so tests call app() first and resetCatalogue() in a finally.
 * waitFor() drains the main looper on every round because background work reports there.
 */
package skins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.notify.SkinLoadedEvent;
import app.skin.SkinConfig;
import app.skin2.SkinManager;
import app.skin.ui.SkinCategoryFragment;
import app.util.AppContextHolder;
import com.android.lockscreen.activity.ActivitySkin;
import com.android.lockscreen.activity.MainActivity;
import config.AppConfig;
import lockscreen.LockScreenSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import skinserver.SkinServer;

import java.io.File;

import tool.keypad.locker.lockscreen.R;
import java.util.function.BooleanSupplier;

/** What the wallpaper tests share: the app's start of the skin part and waiting for its threads. */
final class SkinTests {
    /**
     * A relative path, so it depends on the directory the tests run from; both server helpers
     * serve files from it.
     */
    static final File SERVER_FILES = new File("stubs/skinserver/files");

    private SkinTests() {
    }

    /**
     * App.onCreate's part for the wallpapers (until App is in the build: context holder and skin
     * config), with the skin host pointed at a closed loopback port: the server is down unless a
     * test starts one.
     */
    static SkinConfig app() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // An existing SkinConfig is kept, so fields an earlier test set on it survive; a null or
        // other config fails instanceof and is replaced, which makes the cast below always
        // succeed.
        if (!(AppConfig.getInstance().getConfig() instanceof SkinConfig)) {
            AppConfig.getInstance().setConfig(new SkinConfig());
        }
        SkinConfig config = (SkinConfig) AppConfig.getInstance().getConfig();
        // Starting a server and stopping it at once leaves testBaseUrl and replaceTo naming a port
        // nobody listens on any more, so skin requests fail instead of reaching a real host.
        startServer(config).stop();
        resetCatalogue();
        return config;
    }

    /** The start: MainActivity runs the upgrades, loads the catalogue and checks the server. */
    static MainActivity main() {
        // The subscriber must be registered before setup() runs, or an event posted during the
        // activity's start would be missed and waitFor would time out.
        Loaded loaded = new Loaded();
        EventBus.getDefault().register(loaded);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Throws AssertionError if no SkinLoadedEvent has arrived within waitFor's 30 seconds.
        waitFor(() -> loaded.done);
        // Unregistering keeps a finished waiter from staying on the shared EventBus across later
        // calls and tests.
        EventBus.getDefault().unregister(loaded);
        return main;
    }

    /** MainActivity's wallpaper control. */
    static ActivitySkin wallpapers(MainActivity main) {
        main.findViewById(R.id.lock_wallpaper_image).performClick();
        // The shadow records the Intent the click started instead of launching it;
        // getNextStartedActivity also removes it from that record.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Building ActivitySkin from the recorded Intent gives it whatever extras MainActivity put
        // there.
        return Robolectric.buildActivity(ActivitySkin.class, intent).setup().get();
    }

    /** Settings live in a singleton across tests: back to the bundled catalogue and the default wallpaper. */
    static void resetCatalogue() {
        LockScreenSettings settings = LockScreenSettings.getInstance();
        // Both flags are cleared for every configured key, e.g. key "skin_ambilight" gives
        // "skin_ambilight_download_success" and "skin_ambilight_download_enable".
        for (String key : AppConfig.getInstance().getConfig().skinKeys) {
            settings.setFlag(key + "_download_success", false);
            settings.setFlag(key + "_download_enable", false);
        }
        // The stored skin version and the catalogue download time are cleared together with the
        // wallpaper, so the next test starts from the same settings.
        settings.setSkinVersion("");
        settings.setDownloadSkinConfigTime(0);
        settings.resetWallpaper();
    }

    /** Points the skin host setting at a stand-in server on a free loopback port. */
    static SkinServer startServer(SkinConfig config) throws Exception {
        SkinServer server = SkinServer.start(SERVER_FILES, 0);
        // Both URLs get the server's address, so requests built from either of them reach this
        // server.
        config.testBaseUrl = server.getUrl();
        config.replaceTo = server.getUrl();
        return server;
    }

    /** The grid of one category page (pages next to the shown one are built too). */
    static RecyclerView grid(FragmentActivity activity, int pageIndex) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only fragments whose view exists count, so a page that has not been built is not
            // found even if its index matches; the AssertionError reports that case.
            if (fragment instanceof SkinCategoryFragment && fragment.getView() != null
                    && ((SkinCategoryFragment) fragment).getPageIndex() == pageIndex) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + pageIndex);
    }

    static View tile(RecyclerView grid, int position) {
        // Pending main-looper work, such as adapter updates, runs first so the grid has its data
        // before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080x1920 exact measure and layout make RecyclerView bind view holders for the
        // rows that fit. A position outside them gives a null holder and a NullPointerException on
        // the next line.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Polls every 10 ms for up to 30000 ms. The main looper is idled before each check, so a
     * condition set by a callback posted there counts in the same round; a timeout or an interrupt
     * ends the wait with AssertionError.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static class Loaded {
        volatile boolean done;

        @Subscribe
        public void onEvent(SkinLoadedEvent event) {
            done = true;
        }
    }
}
