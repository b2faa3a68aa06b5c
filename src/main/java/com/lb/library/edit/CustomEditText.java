/*
 * An EditText that paints a solid bar along its bottom edge after the normal text drawing. The
 * constructor reads bar height, color, auto color and padding adjustment from XML attributes. If
 * an attribute or the whole attribute set is missing, the defaults are 1dp, white, true and true.
 * With auto color on, every draw recolors the bar to the current text color. Setting a color
 * explicitly turns auto color off. Each setter updates the state and calls postInvalidate, so the
 * next onDraw uses the new values.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.DensityUtil;
import app.util.StyleableAttributes;

/**
 * 自定义的编辑框。
 */
public class CustomEditText extends AppCompatEditText {
    private int underlineColor = Color.WHITE;
    private boolean underlineAutoColor = true;
    private boolean paddingAdjustEnabled = true;
    private final Rect underlineRect = new Rect();
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness in pixels; onDraw skips the bar when this is zero or less.
     */
    private int underlineHeight;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        underlineHeight = DensityUtil.dipToPx(context, 1.0F);
        if (attrs != null) {
            Resources resources = getResources();
            TypedArray typedArray = resources.obtainAttributes(attrs, StyleableAttributes.editTextAttributes);
            underlineHeight = typedArray.getDimensionPixelOffset(StyleableAttributes.editTextUnderlineHeight, underlineHeight);
            underlineColor = typedArray.getColor(StyleableAttributes.editTextUnderlineColor, Color.WHITE);
            underlineAutoColor = typedArray.getBoolean(StyleableAttributes.editTextUnderlineAutoColor, true);
            paddingAdjustEnabled = typedArray.getBoolean(StyleableAttributes.editTextPaddingAdjust, true);
            typedArray.recycle();
        }
        // Raises the bottom padding to at least the bar height so the text sits above the bar; for
        // example, a bottom padding of 0 with a 3px bar becomes a bottom padding of 3.
        if (paddingAdjustEnabled && getPaddingBottom() < underlineHeight) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), underlineHeight);
        }
        underlinePaint.setStrokeWidth(underlineHeight);
        underlinePaint.setColor(underlineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineHeight > 0) {
            if (underlineAutoColor) {
                underlinePaint.setColor(getCurrentTextColor());
            }
            underlineRect.set(0, 0, getWidth(), this.underlineHeight);
            // Moves the rect by the scroll offset so the bar stays on the last underlineHeight
            // pixels of the visible area; for example, with height 100, a bar of 3 and scrollY 40,
            // the rect spans y 137 to 140 in canvas space.
            underlineRect.offsetTo(getScrollX(), getScrollY() + getHeight() - underlineHeight);
            canvas.drawRect(underlineRect, underlinePaint);
        }
    }

    public void setUnderlineAutoColor(boolean autoColor) {
        this.underlineAutoColor = autoColor;
        if (!autoColor) {
            // Turning auto color off restores the stored color, which replaces the text color left
            // over from the last draw.
            underlinePaint.setColor(underlineColor);
        }
        postInvalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        underlinePaint.setColor(underlineColor);
        // Clears auto color, or the next onDraw would overwrite this color with the text color.
        underlineAutoColor = false;
        postInvalidate();
    }

    public void setUnderlineHeight(int underlineHeight) {
        // Changes only the drawn rect height; padding and stroke width keep their constructor
        // values.
        this.underlineHeight = underlineHeight;
        postInvalidate();
    }
}
