/*
 * Applies fixed colors to the given TabLayout in place.
 */
package tabs;

import com.google.android.material.tabs.TabLayout;

/**
 * The look of the wallpaper category tabs: grey text, white for the selected tab and its indicator.
 */
public class TabStyleHelper {
    public static void apply(TabLayout tabLayout) {
        // A null layout is skipped, so callers may pass a view that was not found.
        if (tabLayout == null) {
            return;
        }
        tabLayout.setTabTextColors(0xFF9E9E9E, 0xFFFFFFFF);
        tabLayout.setSelectedTabIndicatorColor(0xFFFFFFFF);
        tabLayout.setBackgroundColor(0xFF212121);
    }
}
