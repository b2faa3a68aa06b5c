// Host gap, not app code: Robolectric 4.18.1's wallpaper shadow names this API 36 class, which the
// SDK 35 jar lacks, so WallpaperManager can't load without it.
package android.app.wallpaper;

/**
 * Declares no members; only the class itself has to be loadable.
 */
public final class WallpaperDescription {
}
