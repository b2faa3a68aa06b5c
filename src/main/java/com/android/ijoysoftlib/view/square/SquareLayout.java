/*
 * A RelativeLayout whose height follows its width times an aspect ratio read from XML, defaulting
 * to 1 for a square.
 */
package com.android.ijoysoftlib.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import res.Styleable;

public class SquareLayout extends RelativeLayout {
	private float aspectRatio = 1;

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray t = context.obtainStyledAttributes(attrs, Styleable.SquareLayout);
		aspectRatio = t.getFloat(Styleable.SquareLayout_aspectRatio, 1);
		t.recycle();
	}

	protected void onMeasure(int old_width_measure_spec, int old_height_measure_spec) {
		// With a minimum of zero, an unspecified spec yields 0 and any other spec yields its size;
		// children are not consulted here.
		final int width_measure_spec = getDefaultSize(0, old_width_measure_spec);
		final int height_measure_spec =  getDefaultSize(0, old_height_measure_spec);
		setMeasuredDimension(width_measure_spec, height_measure_spec);

		final int width = getMeasuredWidth();
		old_width_measure_spec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

		// For example, width 300 with ratio 1.5 forces a 450 px height, and super then measures
		// the children against these exact specs.
		old_height_measure_spec = MeasureSpec.makeMeasureSpec((int)(width * aspectRatio), MeasureSpec.EXACTLY);

		super.onMeasure(old_width_measure_spec, old_height_measure_spec);
	}
}
