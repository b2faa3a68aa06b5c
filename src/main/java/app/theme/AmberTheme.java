/*
 * Keeps BaseTheme's grayscale filter, paddings and flat elevation, and overrides only the text
 * color. Its drawables are the same amber entries BaseTheme already loads.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import compat.DrawableLoader;
import res.DrawableIds;

public class AmberTheme extends BaseTheme {

	@Override
	public int getTextColor() {
		return 0xFFFF8D1A;
	}

	@Override
	public Drawable getPrimaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.amberPrimary);
	}

	@Override
	public Drawable getSecondaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.amberSecondary);
	}

}
