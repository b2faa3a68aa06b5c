/*
 * A RelativeLayout that sizes itself through a replaceable strategy. It starts width-based, with
 * height 1.8 times width. setSquare can swap the strategy, and null falls back to plain
 * RelativeLayout measuring.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    private SquareFactory.SquareStrategy squareStrategy;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        squareStrategy = SquareFactory.create(0, 1.8f);
    }

    @Override
    protected void onMeasure(int old_width_measure_spec, int old_height_measure_spec) {
        if (squareStrategy != null) {
            final int width_measure_spec = getDefaultSize(0, old_width_measure_spec);
            final int height_measure_spec = getDefaultSize(0, old_height_measure_spec);
            // Records the raw available size first, so getMeasuredWidth and getMeasuredHeight give
            // the strategy its inputs. For example, width 400 yields a 720 px tall layout under
            // the default strategy.
            setMeasuredDimension(width_measure_spec, height_measure_spec);
            int[] ret = squareStrategy.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(ret[0], ret[1]);
        } else {
            super.onMeasure(old_width_measure_spec, old_height_measure_spec);
        }
    }

    /**
     * The new strategy takes effect on the next measure pass; this method does not request one.
     */
    public void setSquare(SquareFactory.SquareStrategy factory) {
        this.squareStrategy = factory;
    }
}
