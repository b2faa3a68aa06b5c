/*
 * Swaps BaseTheme's desaturating filter for a red tint and trims vertical padding. Horizontal
 * padding stays at BaseTheme's 12dp, and the theme stays unelevated, unlike CompactRedTheme.
 */
package app.theme;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import compat.DrawableLoader;
import res.DrawableIds;
import app.util.DensityUtil;

/**
 * Red source atop theme.
 * 
 * Applies red src-atop color filter.
 */
public class RedSrcAtopTheme extends BaseTheme {

	/**
	 * Returns an SRC_ATOP PorterDuff filter that paints opaque 0xFFFF0000 over drawn pixels, the
	 * same filter CompactRedTheme builds.
	 */
	@Override
	public ColorFilter createGrayscaleFilter() {

		return new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);

	}

	/**
	 * 6dp here, against 10dp in BaseTheme and 4dp in CompactRedTheme.
	 */
	@Override
	public int getVerticalPadding(Context context) {

		return DensityUtil.dpToPx(context, 6.0F);

	}


	@Override
	public int getTextColor() {
		return 0xFF568AF1;
	}

	@Override
	public Drawable getPrimaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.redSrcAtopPrimary);
	}

	@Override
	public Drawable getSecondaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.redSrcAtopSecondary);
	}

}
