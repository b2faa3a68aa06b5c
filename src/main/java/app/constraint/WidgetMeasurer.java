/*
 * Pins MATCH_PARENT widgets directly in the solver. applyMatchConstraints first clears both
 * resolution markers to -1. Then, for each axis where the layout is not WRAP_CONTENT and the
 * widget is MATCH_PARENT, it creates solver variables for the two edge anchors, fixes them with
 * equalities, marks that axis as 2 and sets the widget's dimension from the two edges.
 */
package app.constraint;

import app.solver.Solver;

public class WidgetMeasurer {

    static boolean[] flags = new boolean[3];

    /**
     * True only when every bit of flag is set in flags. For example, flags 0b110 with flag 0b010
     * is true, but with flag 0b011 it is false.
     */
    public static final boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    static void applyMatchConstraints(ConstraintLayout2 layout, Solver solver, ConstraintWidget widget) {
        widget.horizontalResolution = -1;
        widget.verticalResolution = -1;
        if (layout.dimensionBehaviours[0] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && widget.dimensionBehaviours[0] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            // Each edge sits at its margin from the layout's edge: a width of 300 with margins 10
            // and 20 gives left 10 and right 280.
            int left = widget.leftAnchor.margin;
            int right = layout.getWidth() - widget.rightAnchor.margin;
            widget.leftAnchor.solverVariable = solver.createVariable(widget.leftAnchor);
            widget.rightAnchor.solverVariable = solver.createVariable(widget.rightAnchor);
            solver.addEquality(widget.leftAnchor.solverVariable, left);
            solver.addEquality(widget.rightAnchor.solverVariable, right);
            widget.horizontalResolution = 2;
            widget.setHorizontalDimension(left, right);
        }
        if (layout.dimensionBehaviours[1] != ConstraintWidget.DimensionBehaviour.WRAP_CONTENT && widget.dimensionBehaviours[1] == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            int top = widget.topAnchor.margin;
            // Same rule vertically: a height of 500 with margins 0 and 40 gives top 0 and bottom
            // 460.
            int bottom = layout.getHeight() - widget.bottomAnchor.margin;
            widget.topAnchor.solverVariable = solver.createVariable(widget.topAnchor);
            widget.bottomAnchor.solverVariable = solver.createVariable(widget.bottomAnchor);
            solver.addEquality(widget.topAnchor.solverVariable, top);
            solver.addEquality(widget.bottomAnchor.solverVariable, bottom);
            // The baseline is pinned only when the widget has one or is GONE, offset from the top
            // edge.
            if (widget.baselineDistance > 0 || widget.getVisibility() == ConstraintWidget.GONE) {
                widget.baselineAnchor.solverVariable = solver.createVariable(widget.baselineAnchor);
                // With top 10 and baselineDistance 14, the baseline is fixed at 24.
                solver.addEquality(widget.baselineAnchor.solverVariable, top + widget.baselineDistance);
            }
            widget.verticalResolution = 2;
            widget.setVerticalDimension(top, bottom);
        }
    }
}
