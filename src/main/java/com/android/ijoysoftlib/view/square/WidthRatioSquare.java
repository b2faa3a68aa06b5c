/*
 * Measures a box that keeps the available width and sets height to width times the ratio; a
 * non-positive ratio is treated as 1.
 */
package com.android.ijoysoftlib.view.square;

import android.view.View;

public class WidthRatioSquare implements SquareFactory.SquareStrategy {

    private float ratio;

    public WidthRatioSquare(float ratio) {
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int width, int height) {
        final int width_measure_spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // For example, width 360 with ratio 1.8 gives a height of 648; fractions are truncated.
        final int height_measure_spec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY);
        int[] ret = {width_measure_spec, height_measure_spec};
        return ret;
    }

}
