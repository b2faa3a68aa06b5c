package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import compat.DrawableLoader;
import res.DrawableIds;
import app.util.DensityUtil;

/**
 * Base theme class that provides theme definitions and properties.
 * 
 * All theme definitions inherit from this class and override
 * specific properties as needed.
 */
public class BaseTheme {

	/**
	 * Zero saturation turns every colour grey. Some subclasses return a red src-atop tint instead.
	 */
	public ColorFilter createGrayscaleFilter() {

		ColorMatrix matrix = new ColorMatrix();

		matrix.setSaturation(0.0F);

		return new ColorMatrixColorFilter(matrix);

	}


	public int getBackgroundColor() {

		// Opaque colour: the top byte 0xFF is full alpha.
		return 0xFFED3B3B;

	}

	/**
	 * Gets horizontal padding in pixels
	 * @param context The context used for conversion
	 * @return The horizontal padding value
	 */

	public int getHorizontalPadding(Context context) {

		// Converted on each call, so the pixel value follows the given context.
		return DensityUtil.dpToPx(context, 12.0F);

	}

	/**
	 * Gets vertical padding in pixels
	 * @param context The context used for conversion
	 * @return The vertical padding value
	 */

	public int getVerticalPadding(Context context) {

		return DensityUtil.dpToPx(context, 10.0F);

	}

	public int getTextColor() {

		return Color.WHITE;

	}

	/**
	 * False here; CompactRedTheme is the only theme shown that returns true.
	 */
	public boolean isElevated() {

		return false;

	}

	public Drawable getPrimaryDrawable(Context context) {

		// The base theme uses the amber drawables, so AmberTheme differs only in text colour.
		return DrawableLoader.getDrawable(context, DrawableIds.amberPrimary);

	}

	public Drawable getSecondaryDrawable(Context context) {

		return DrawableLoader.getDrawable(context, DrawableIds.amberSecondary);

	}

}
