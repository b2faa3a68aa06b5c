/*
 * Builds touch-feedback drawables from a normal and a pressed color, in oval, rounded-rectangle
 * and rectangle forms, or around an existing drawable. On Lollipop and later each is a
 * RippleDrawable whose ripple uses the pressed color; on older versions a StateListDrawable from
 * StateListUtil swaps in a pressed-state drawable instead. createRoundRect is the plain rounded
 * shape with no pressed state.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;

import graphics.ColorUtil;

import java.util.Arrays;

public class RippleUtil {

    public static Drawable createRippleOval(int normalColor, int pressedColor) {
        int effectColor = pressedColor;
        GradientDrawable mask = new GradientDrawable();
        mask.setShape(GradientDrawable.OVAL);
        mask.setColor(normalColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The oval filled with normalColor is the ripple's content, and the plain oval
            // ShapeDrawable is its mask, which keeps the ripple inside the oval.
            return new RippleDrawable(ColorStateList.valueOf(effectColor), mask, new ShapeDrawable(new OvalShape()));
        } else {
            GradientDrawable pressedBg = new GradientDrawable();
            pressedBg.setShape(GradientDrawable.OVAL);
            // Alpha 26 of 255 is about 10% opacity, so the pressed state shows a faint tint of the
            // effect color instead of an animated ripple.
            pressedBg.setColor(ColorUtil.setAlpha(effectColor, 26));
            return StateListUtil.createStateDrawable(mask, pressedBg);
        }
    }

    public static Drawable createRippleRoundRect(int normalColor, int pressedColor, float cornerRadius) {
        int effectColor = pressedColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable mask = new GradientDrawable();
            mask.setCornerRadius(cornerRadius);
            mask.setColor(normalColor);
            // RoundRectShape takes eight radii, an x and y pair for each of four corners, so
            // filling all eight with cornerRadius gives the mask the same corners as the content.
            float[] corners = new float[8];
            Arrays.fill(corners, cornerRadius);
            RoundRectShape shape = new RoundRectShape(corners, null, null);
            return new RippleDrawable(ColorStateList.valueOf(effectColor), mask, new ShapeDrawable(shape));
        } else {
            return StateListUtil.createSelectorDrawable(
                    normalColor, ColorUtil.setAlpha(effectColor, 26), cornerRadius);
        }
    }

    public static Drawable createRippleForeground(Drawable base, int pressedColor) {
        if (base == null) {
            return null;
        }
        // Returns null for a null base; bounds are taken from the intrinsic size so the drawable
        // can be drawn before any layout.
        base.setBounds(0, 0, base.getIntrinsicWidth(), base.getIntrinsicHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With a null mask, the ripple is masked against the content layer, so it shows only
            // where the base drawable paints.
            RippleDrawable foreground = new RippleDrawable(ColorStateList.valueOf(pressedColor), base, null);
            foreground.setBounds(base.getBounds());
            return foreground;
        } else {
            // Without a ConstantState no separate copy can be made, so the base comes back with no
            // pressed state. mutate keeps setAlpha(128), about half opacity, from affecting other
            // drawables that share the same state.
            Drawable.ConstantState constantState = base.getConstantState();
            if (constantState != null) {
                Drawable pressed = constantState.newDrawable().mutate();
                pressed.setAlpha(128);
                base = StateListUtil.createStateDrawable(base, pressed);
            }
            return base;
        }
    }

    public static Drawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable createRippleRect(int normalColor, int pressedColor) {
        int effectColor = pressedColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The ColorDrawable content fills the bounds, and the rectangular mask keeps the
            // ripple within them.
            return new RippleDrawable(ColorStateList.valueOf(effectColor),
                    new ColorDrawable(normalColor), new ShapeDrawable(new RectShape()));
        } else {
            return StateListUtil.createColorDrawableSelector(normalColor, ColorUtil.setAlpha(effectColor, 26));
        }
    }
}
