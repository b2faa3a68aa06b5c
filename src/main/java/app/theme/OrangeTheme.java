/*
 * Keeps BaseTheme's grayscale filter, paddings and flat elevation. It overrides only the opaque
 * text color and loads its primary and secondary drawables from the orange DrawableIds entries.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import compat.DrawableLoader;
import res.DrawableIds;

public class OrangeTheme extends BaseTheme {

	@Override
	public int getTextColor() {
		return 0xFFFFA7FC;
	}

	@Override
	public Drawable getPrimaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.orangePrimary);
	}

	@Override
	public Drawable getSecondaryDrawable(Context context) {
		return DrawableLoader.getDrawable(context, DrawableIds.orangeSecondary);
	}

}
