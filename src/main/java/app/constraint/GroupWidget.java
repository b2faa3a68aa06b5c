/*
 * Keeps an ordered list of child widgets and sets itself as the parent of each added child.
 * updateHierarchy recurses into nested GroupWidget children. updateSolver passes the metrics to
 * this widget first and then to each child in list order. resetAll and removeAllChildren empty the
 * list; removeChild also resets the widget it removes.
 */
package app.constraint;

import app.solver.BuildMetrics;

import java.util.ArrayList;

public class GroupWidget extends ConstraintWidget {
    public ArrayList<ConstraintWidget> children = new ArrayList<>();

    public void addChild(ConstraintWidget widget) {
        this.children.add(widget);
        // A widget that already has a parent must have a GroupWidget parent, or this cast throws.
        // The old parent removes and resets the widget, and setParent runs after that reset.
        if (widget.getParent() != null) {
            ((GroupWidget)widget.getParent()).removeChild(widget);
        }

        widget.setParent(this);
    }

    public ArrayList<ConstraintWidget> getChildren() {
        return this.children;
    }

    /**
     * Changes nothing at this level; it only forwards the call to nested groups, at any depth.
     */
    public void updateHierarchy() {
        if (this.children != null) {
            int size = this.children.size();

            for(int i = 0; i < size; ++i) {
                ConstraintWidget widget = this.children.get(i);
                if (widget instanceof GroupWidget) {
                    ((GroupWidget)widget).updateHierarchy();
                }
            }

        }
    }

    public void removeChild(ConstraintWidget widget) {
        this.children.remove(widget);
        widget.resetAll();
    }

    public void removeAllChildren() {
        this.children.clear();
    }

    @Override
    public void resetAll() {
        this.children.clear();
        super.resetAll();
    }

    @Override
    public void updateSolver(BuildMetrics metrics) {
        super.updateSolver(metrics);
        int size = this.children.size();

        for(int i = 0; i < size; ++i) {
            ConstraintWidget widget = this.children.get(i);
            widget.updateSolver(metrics);
        }

    }
}
