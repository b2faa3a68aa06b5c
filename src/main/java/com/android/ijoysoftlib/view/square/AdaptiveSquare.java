/*
 * Measures a square whose side is a fraction of the smaller available dimension, with the fraction
 * chosen by that dimension's size in dp.
 */
package com.android.ijoysoftlib.view.square;

import android.view.View;

import app.util.AppContextHolder;
import app.util.DensityUtil;

public class AdaptiveSquare implements SquareFactory.SquareStrategy {

    private float ratio;

    public AdaptiveSquare(float ratio) {
        // A non-positive ratio falls back to 1, so on large screens the square fills the shorter
        // side.
        this.ratio = ratio <= 0 ? 1 : ratio;
    }

    @Override
    public int[] measure(int width, int height) {
        // For example, a 260 dp shorter side falls in the 240–300 band, so the side is 0.8 of it.
        // Below 240 dp the fraction is 0.95, and from 300 dp the constructor ratio applies.
        int size = (int) (Math.min(width, height) * getRatio(width, height, ratio));
        final int width_mSize_spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        final int height_mSize_spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        int[] ret = {width_mSize_spec, height_mSize_spec};
        return ret;
    }

    private float getRatio(int width, int height, float ratio) {
        int dp = (int) DensityUtil.pxToDp(AppContextHolder.getInstance().getApplication(), Math.min(width, height));
        if (dp < 240) {
            return 0.95f;
        } else if (dp < 300) {
            return 0.8f;
        }
        return ratio;
    }
}
