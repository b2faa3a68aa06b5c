/*
 * Names the pattern-lock theme dots as pairs of drawable ids, two per theme. A theme is drawn by
 * reading its Primary constant for idle dots and the matching Secondary for selected ones. The
 * values are plain copies of R.drawable entries, so adding a theme means adding both halves and
 * both drawable files; a missing file fails the build because the R field would not exist.
 */
package res;

import tool.keypad.locker.lockscreen.R;

/**
 * Dot drawables of the pattern themes: Primary is an unselected dot, Secondary a selected one.
 */
public final class DrawableIds {
    /**
     * The pairs are listed alphabetically by prefix, Primary first. The order is only for reading,
     * since each constant is addressed by its own name.
     */
    public static final int amberPrimary = R.drawable.pattern_amber_primary;
    public static final int amberSecondary = R.drawable.pattern_amber_secondary;
    public static final int brownPrimary = R.drawable.pattern_brown_primary;
    public static final int brownSecondary = R.drawable.pattern_brown_secondary;
    public static final int compactRedPrimary = R.drawable.pattern_compact_red_primary;
    public static final int compactRedSecondary = R.drawable.pattern_compact_red_secondary;
    public static final int darkBluePrimary = R.drawable.pattern_dark_blue_primary;
    public static final int darkBlueSecondary = R.drawable.pattern_dark_blue_secondary;
    public static final int greyPrimary = R.drawable.pattern_grey_primary;
    public static final int greySecondary = R.drawable.pattern_grey_secondary;
    public static final int indigoPrimary = R.drawable.pattern_indigo_primary;
    public static final int indigoSecondary = R.drawable.pattern_indigo_secondary;
    public static final int mintPrimary = R.drawable.pattern_mint_primary;
    public static final int mintSecondary = R.drawable.pattern_mint_secondary;
    public static final int orangePrimary = R.drawable.pattern_orange_primary;
    public static final int orangeSecondary = R.drawable.pattern_orange_secondary;
    public static final int pinkPrimary = R.drawable.pattern_pink_primary;
    public static final int pinkSecondary = R.drawable.pattern_pink_secondary;
    public static final int purplePrimary = R.drawable.pattern_purple_primary;
    public static final int purpleSecondary = R.drawable.pattern_purple_secondary;
    public static final int redSrcAtopPrimary = R.drawable.pattern_red_src_atop_primary;
    public static final int redSrcAtopSecondary = R.drawable.pattern_red_src_atop_secondary;
    public static final int tealPrimary = R.drawable.pattern_teal_primary;
    public static final int tealSecondary = R.drawable.pattern_teal_secondary;
}
