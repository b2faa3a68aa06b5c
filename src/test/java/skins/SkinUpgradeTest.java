/*
 * Starts the app as an install that stored version 170 and checks that the upgrade steps run once
 * and store version 231; a second start must not run them again.
 */
package skins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import lockscreen.LockScreenSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SkinUpgradeTest {

    @Test
    public void olderVersionRunsTheStepsOnceAndStoresTheCurrentOne() throws Exception {
        SkinTests.app();
        LockScreenSettings settings = LockScreenSettings.getInstance();
        // Version 170 and skin version "1" make the start look like an older install, so every
        // step above 170 applies.
        settings.setVersion(170);
        settings.setSkinVersion("1");
        try {
            SkinTests.main();
            assertEquals(231, settings.getVersion());
            // 212 marks each category's downloaded catalogue (by key), 225 drops the phone-state tip
            assertTrue(settings.getFlag("skin_ambilight_download_success", false));
            assertFalse(settings.isShowReadPhoneState());
            // 180/181/185 clear Glide's disk cache in the background
            Thread.sleep(500);

            // With 231 now stored, a second start must skip the steps, so a flag cleared in
            // between stays false.
            settings.setFlag("skin_ambilight_download_success", false);
            SkinTests.main();
            assertFalse(settings.getFlag("skin_ambilight_download_success", false));
        } finally {
            // Runs even when an assertion fails, so later tests in the same process see the
            // bundled catalogue again.
            SkinTests.resetCatalogue();
        }
    }
}
