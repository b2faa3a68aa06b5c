/*
 * A row of password indicators sized by setNumberPasswordCount: 4 inflates a four-slot layout and
 * any other value a six-slot one, but only 6 adds indicators 4 and 5 to the list. updateIndicators
 * fills the first cnt slots with the style's filled drawable and the rest with its empty one.
 * setNumberStyle styles the underline views below the slots. setNumberPasswordCount must come
 * first, because every other method returns early while the count is 0.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import style.NumberStyle;

import java.util.ArrayList;

import res.LayoutIds;
import res.PasswordViewIds;

public class NumberPasswordView extends LinearLayout {
    private final ArrayList<AppCompatImageView> indicators = new ArrayList<>();
    private NumberStyle numberStyle;
    /**
     * 0 means no layout has been inflated yet; every method checks it before touching views.
     */
    private int passwordCount = 0;

    public NumberPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
    }

    /**
     * A missing line drawable hides the underline view rather than leaving it blank.
     */
    private void setIndicatorLine(AppCompatImageView indicator) {
        if (passwordCount == 0) return;
        if (numberStyle == null) return;
        Drawable drawable = numberStyle.getIndicatorLineDrawable();
        if (drawable != null) {
            indicator.setVisibility(VISIBLE);
            indicator.setImageDrawable(drawable);
        } else {
            indicator.setVisibility(GONE);
        }
    }

    public void updateIndicators(int cnt) {
        if (passwordCount == 0) return;
        if (numberStyle == null) return;

        for (int i = 0; i < indicators.size(); i++) {
            AppCompatImageView indicator = indicators.get(i);
            Drawable drawable = null;
            // Equivalent to i < cnt. With cnt 2 in six slots, slots 0 and 1 are filled and 2 to 5
            // are empty, and any cnt above the size fills all slots.
            if (i <= cnt - 1) {
                drawable = numberStyle.getFilledIndicatorDrawable();
            } else {
                drawable = numberStyle.getEmptyIndicatorDrawable();
            }
            indicator.setImageDrawable(drawable);
        }
    }

    public void reset() {
        updateIndicators(0);
    }

    public void refreshStyle() {
        // Reapplies the stored style to the freshly inflated underline views.
        setNumberStyle(numberStyle);
    }

    public void setNumberPasswordCount(int passwordCount) {
        this.passwordCount = passwordCount;

        // The list and child views are cleared before inflating, so old indicators from a previous
        // count do not remain.
        indicators.clear();
        removeAllViews();
        if (this.passwordCount == 4) {
            inflate(getContext(), LayoutIds.numberPassword4, this);
        } else {
            inflate(getContext(), LayoutIds.numberPassword6, this);
        }
        indicators.add(findViewById(PasswordViewIds.indicator0));
        indicators.add(findViewById(PasswordViewIds.indicator1));
        indicators.add(findViewById(PasswordViewIds.indicator2));
        indicators.add(findViewById(PasswordViewIds.indicator3));
        if (this.passwordCount == 6) {
            indicators.add(findViewById(PasswordViewIds.indicator4));
            indicators.add(findViewById(PasswordViewIds.indicator5));
        }

        refreshStyle();
    }

    public void setNumberStyle(NumberStyle numberStyle) {
        // A style passed while the count is 0 is not even stored. A later refreshStyle would then
        // apply null, so it must be set again.
        if (passwordCount == 0) return;

        this.numberStyle = numberStyle;

        if (this.numberStyle == null) return;

        setIndicatorLine(findViewById(PasswordViewIds.indicatorLine0));
        setIndicatorLine(findViewById(PasswordViewIds.indicatorLine1));
        setIndicatorLine(findViewById(PasswordViewIds.indicatorLine2));
        setIndicatorLine(findViewById(PasswordViewIds.indicatorLine3));
        if (passwordCount == 6) {
            setIndicatorLine(findViewById(PasswordViewIds.indicatorLine4));
            setIndicatorLine(findViewById(PasswordViewIds.indicatorLine5));
        }
    }
}
