/*
 * Colour helpers over AndroidX ColorUtils: one replaces the alpha byte (0 to 255), the other
 * composites one ARGB colour over another.
 */
package graphics;

import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    public static int setAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Draws the overlay colour over the base colour.
     */
    public static int blendColors(int overlay, int base) {
        return ColorUtils.compositeColors(overlay, base);
    }
}
