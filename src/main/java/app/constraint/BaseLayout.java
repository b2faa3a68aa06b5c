/*
 * Stores padding, measured size and child-measuring helpers for a layout widget whose children sit
 * in the inherited widgets array, counted by widgetCount. Children are measured through the
 * measure handler of the parent, which is cast to ConstraintLayout2. A single request object,
 * measureArgs, is reused for every child, so each result must be copied out before the next
 * measure call. Subclasses override onMeasureSelf to compute their own size, then record it with
 * setMeasuredDimension and setMeasured. Horizontal padding is read through the resolved left and
 * right values, which are written by setPaddingRight, the resolved setters and resolveRtl.
 */
package app.constraint;

import app.measure.MeasurerContainer;

import java.util.HashSet;

public class BaseLayout extends Widget {

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    /**
     * Left and right insets that subclasses use when sizing. paddingLeft never feeds them; only
     * setPaddingRight, setResolvedLeft, setResolvedRight and resolveRtl write them.
     */
    private int resolvedLeft = 0;
    private int resolvedRight = 0;

    /**
     * Set by subclasses at the end of onMeasureSelf; ContainerLayout sets it true only when it has
     * at least one child.
     */
    private boolean measured = false;
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    /**
     * Request and result object shared by measureChild and measureChildren; every measure call
     * overwrites it.
     */
    protected MeasurerContainer.MeasureRequest measureArgs = new MeasurerContainer.MeasureRequest();
    /**
     * Cached handler that measureChild looks up lazily; measureChildren ignores this field and
     * does its own lookup into a local.
     */
    MeasurerContainer.MeasureHandler measurer = null;

    /**
     * Fills the shared measureArgs and copies the measured size, baseline distance and hasBaseline
     * back into the widget. measureArgs is reused, so each call overwrites the previous request
     * and result. The parent must be a ConstraintLayout2, and its measurer is kept in the field
     * after the first lookup. Without a parent or a measurer nothing is measured.
     */
    protected void measureChild(ConstraintWidget widget, ConstraintWidget.DimensionBehaviour horizontalBehavior, int horizontalDimension, ConstraintWidget.DimensionBehaviour verticalBehavior, int verticalDimension) {
        if (measurer == null && getParent() != null) {
            measurer = ((ConstraintLayout2) getParent()).getMeasurer();
        }
        if (measurer == null) {
            return;
        }
        measureArgs.horizontalBehaviour = horizontalBehavior;
        measureArgs.verticalBehaviour = verticalBehavior;
        measureArgs.horizontalDimension = horizontalDimension;
        measureArgs.verticalDimension = verticalDimension;
        measurer.measure(widget, measureArgs);
        widget.setWidth(measureArgs.measuredWidth);
        widget.setHeight(measureArgs.measuredHeight);
        widget.setBaselineDistance(measureArgs.baseline);
        widget.setHasBaseline(measureArgs.hasBaseline);
    }

    /**
     * Measures each non-null, non-Guideline child, passing its current width and height as the
     * requested dimensions, and writes the measured size and hasBaseline back. Unlike
     * measureChild, it does not copy the baseline distance. Returns false only when the parent
     * supplies no handler; otherwise it returns true, even if no child was measured.
     */
    protected boolean measureChildren() {
        MeasurerContainer.MeasureHandler measurer = null;
        if (parent != null) {
            measurer = ((ConstraintLayout2) parent).getMeasurer();
        }
        if (measurer == null) {
            return false;
        }
        boolean skipCache;
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (widget == null || widget instanceof Guideline) {
                continue;
            }
            ConstraintWidget.DimensionBehaviour horizontalBehavior = widget.getDimensionBehaviour(0);
            ConstraintWidget.DimensionBehaviour verticalBehavior = widget.getDimensionBehaviour(1);
            // A child is left unmeasured only when both axes are MATCH_CONSTRAINT and neither
            // default is 1. A child with MATCH_CONSTRAINT width (default 0) and a FIXED height is
            // still measured.
            skipCache = horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.matchConstraintDefaultWidth != 1
                    && verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.matchConstraintDefaultHeight != 1;
            if (!skipCache) {
                // For a child that is measured, any remaining MATCH_CONSTRAINT axis is requested
                // as WRAP_CONTENT. For example, a MATCH_CONSTRAINT width with default 1 and a
                // FIXED height is measured at its content width.
                if (horizontalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    horizontalBehavior = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                }
                if (verticalBehavior == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    verticalBehavior = ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                }
                // args is the same object as measureArgs; the handler writes its results into it,
                // so they are copied to the child before the next iteration reuses it.
                MeasurerContainer.MeasureRequest args = measureArgs;
                args.horizontalBehaviour = horizontalBehavior;
                args.verticalBehaviour = verticalBehavior;
                args.horizontalDimension = widget.getWidth();
                args.verticalDimension = widget.getHeight();
                measurer.measure(widget, measureArgs);
                widget.setWidth(measureArgs.measuredWidth);
                widget.setHeight(measureArgs.measuredHeight);
                widget.setHasBaseline(measureArgs.hasBaseline);
            }
        }
        return true;
    }

    public boolean isMeasured() {
        return measured;
    }

    protected void setMeasured(boolean measured) {
        this.measured = measured;
    }

    /**
     * Stores the final size only. Callers set the widget width and height separately, as
     * ContainerLayout does.
     */
    public void setMeasuredDimension(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    /**
     * Leaves resolvedLeft and resolvedRight as they were, and those are what ContainerLayout adds
     * to the width.
     */
    public void setPadding(int padding) {
        this.paddingLeft = padding;
        this.paddingTop = padding;
        this.paddingRight = padding;
        this.paddingBottom = padding;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setResolvedLeft(int paddingLeft) {
        this.resolvedLeft = paddingLeft;
    }

    public void setResolvedRight(int paddingRight) {
        this.resolvedRight = paddingRight;
    }

    /**
     * Also writes the value into both resolved insets, so the insets ContainerLayout reads change
     * with this call.
     */
    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        this.resolvedLeft = paddingRight;
        this.resolvedRight = paddingRight;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * Resolving marks every child as being in a virtual layout.
     */
    @Override
    public void onResolve(ConstraintLayout2 layout) {
        invalidateChildren();
    }

    /**
     * Rewrites the resolved insets only when paddingRight or paddingBottom is positive; with both
     * at zero, the earlier resolved values stay. Example: paddingRight 4 and paddingBottom 6 give
     * left 6 and right 4 when RTL, and left 4 and right 6 otherwise.
     */
    public void resolveRtl(boolean layoutRtl) {
        if (paddingRight > 0 || paddingBottom > 0) {
            if (layoutRtl) {
                resolvedLeft = paddingBottom;
                resolvedRight = paddingRight;
            } else {
                resolvedLeft = paddingRight;
                resolvedRight = paddingBottom;
            }
        }
    }

    /**
     * Null slots within widgetCount are skipped.
     */
    public void invalidateChildren() {
        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (widget != null) {
                widget.setInVirtualLayout(true);
            }
        }
    }

    /**
     * The parameter shadows the field, so the children are read as this.widgets. Returns at the
     * first child found in the set; an empty layout returns false.
     */
    public boolean containsAnyChild(HashSet<ConstraintWidget> widgets) {
        for (int i = 0; i < widgetCount; i++) {
            if (widgets.contains(this.widgets[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty by default. Without an override, the measured size and measured flag keep their
     * previous values.
     */
    public void onMeasureSelf(int maxWidgetWidth, int maxWidgetHeight, int maxResultWidth, int maxResultHeight) {
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getResolvedLeft() {
        return resolvedLeft;
    }

    public int getResolvedRight() {
        return resolvedRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }
}
