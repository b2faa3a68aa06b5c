/*
 * Measures a box whose height is the available height and whose width is that height times the
 * ratio, both as exact specs.
 */
package com.android.ijoysoftlib.view.square;

import android.view.View;

public class HeightRatioSquare implements SquareFactory.SquareStrategy {

    private float ratio;

    public HeightRatioSquare(float ratio) {
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int width, int height) {
        // For example, height 400 with ratio 0.5 gives width 200; fractions are truncated.
        int[] ret = {View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        return ret;
    }
}
