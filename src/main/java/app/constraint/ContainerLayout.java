/*
 * Sizes a layout around its first child. When the layout is added to the solver, the first child's
 * anchors are reset and its four edges are connected to this container's edges. onMeasureSelf adds
 * that child's size to the padding and applies the MeasureSpec modes. Here, only widgets[0] is
 * connected or counted.
 */
package app.constraint;

import android.view.View.MeasureSpec;

import app.solver.Solver;

public class ContainerLayout extends BaseLayout {

    @Override
    public void addToSolver(Solver container, boolean optimizeMeasure) {
        // The base class adds itself first. The child's earlier connections are then cleared, so
        // the four edge connections below replace them.
        super.addToSolver(container, optimizeMeasure);
        if (widgetCount > 0) {
            widgets[0].resetAnchors();
            widgets[0].connect(ConstraintAnchor.Type.LEFT, this, ConstraintAnchor.Type.LEFT);
            widgets[0].connect(ConstraintAnchor.Type.RIGHT, this, ConstraintAnchor.Type.RIGHT);
            widgets[0].connect(ConstraintAnchor.Type.TOP, this, ConstraintAnchor.Type.TOP);
            widgets[0].connect(ConstraintAnchor.Type.BOTTOM, this, ConstraintAnchor.Type.BOTTOM);
        }
    }

    /**
     * The first two arguments are MeasureSpec modes and the last two are sizes. Example: resolved
     * insets 8 and 8, top and bottom 4 and 4, a 100x50 child and minimums of 0 give 116x58. An
     * AT_MOST width with 100 gives 100, UNSPECIFIED keeps 116, and EXACTLY with 200 gives 200
     * regardless of content.
     */
    @Override
    public void onMeasureSelf(int maxWidgetWidth, int maxWidgetHeight, int maxResultWidth, int maxResultHeight) {
        int widthPadding = getResolvedLeft()
                + getResolvedRight();
        int heightPadding = getPaddingTop()
                + getPaddingBottom();
        int resultWidth = 0 + widthPadding;
        int resultHeight = 0 + heightPadding;
        if (widgetCount > 0) {
            resultWidth += widgets[0].getWidth();
            resultHeight += widgets[0].getHeight();
        }
        resultWidth = Math.max(getMinWidth(), resultWidth);
        resultHeight = Math.max(getMinHeight(), resultHeight);
        int finalWidth;
        int finalHeight;
        if (maxWidgetWidth != MeasureSpec.EXACTLY) {
            if (maxWidgetWidth == MeasureSpec.AT_MOST) {
                finalWidth = Math.min(resultWidth, maxResultWidth);
            } else if (maxWidgetWidth == MeasureSpec.UNSPECIFIED) {
                finalWidth = resultWidth;
            } else {
                // A mode value other than the three known ones gives 0.
                finalWidth = 0;
            }
        } else {
            finalWidth = maxResultWidth;
        }
        if (maxWidgetHeight != MeasureSpec.EXACTLY) {
            if (maxWidgetHeight == MeasureSpec.AT_MOST) {
                finalHeight = Math.min(resultHeight, maxResultHeight);
            } else if (maxWidgetHeight == MeasureSpec.UNSPECIFIED) {
                finalHeight = resultHeight;
            } else {
                finalHeight = 0;
            }
        } else {
            finalHeight = maxResultHeight;
        }
        setMeasuredDimension(finalWidth, finalHeight);
        setWidth(finalWidth);
        setHeight(finalHeight);
        // Marked measured only when a child contributed to the size.
        setMeasured(widgetCount > 0);
    }
}
