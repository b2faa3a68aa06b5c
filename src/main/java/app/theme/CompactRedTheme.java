/*
 * Tighter, elevated theme that replaces BaseTheme's desaturating filter with a red tint and
 * shrinks both paddings. It shares its text color with RedSrcAtopTheme but has its own drawables.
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
 * Compact red theme.
 * 
 * Red src-atop color filter with more compact padding.
 */
public class CompactRedTheme extends BaseTheme {

	/**
	 * Despite the inherited method name, this returns an SRC_ATOP PorterDuff filter that paints
	 * opaque 0xFFFF0000 over drawn pixels rather than removing saturation.
	 */
	@Override
	public ColorFilter createGrayscaleFilter() {

		return new PorterDuffColorFilter(0xFFFF0000, PorterDuff.Mode.SRC_ATOP);

	}

	/**
	 * At 10dp this is 2dp less than BaseTheme's 12dp.
	 */
	@Override
	public int getHorizontalPadding(Context context) {

		return DensityUtil.dpToPx(context, 10.0F);

	}

	/**
	 * At 4dp this is 6dp less than BaseTheme's 10dp.
	 */
	@Override
	public int getVerticalPadding(Context context) {

		return DensityUtil.dpToPx(context, 4.0F);

	}

	/**
	 * BaseTheme returns false, so this and its subclasses are the only elevated themes here.
	 */
	@Override
	public boolean isElevated() {

		return true;

	}

	@Override
	public int getTextColor() {
		return 0xFF568AF1;
	}

	@Override
	public Drawable getPrimaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.compactRedPrimary);
	}

	@Override
	public Drawable getSecondaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.compactRedSecondary);
	}

}
