/*
 * Measures this frame layout so its size follows the aspect ratio read from its XML attributes.
 * When no ratio is given, it measures like a plain FrameLayout.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Implements a FrameLayout whose width and height is set according to the
 * aspect ratio specified.
 */
public class SquareFrameLayout extends FrameLayout {
    private AspectRatios.AspectRatio aspectRatio;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.aspectRatio = AspectRatios.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != null) {
            // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
            // That size is recorded first so the aspect ratio can read it back.
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measureSpecs =
                    aspectRatio.measure(getMeasuredWidth(), getMeasuredHeight());
            // The ratio returns a new width spec and height spec, which super uses to measure the
            // children and set the final size.
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
