/*
 * Plane geometry helpers for the pattern grid: the distance between two points, and a strict test
 * of whether a point lies inside a circle.
 */
package com.android.lspasswordui.pattern;

public class PatternGeometry {

    static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    static boolean isInsideCircle(double cx, double cy, double radius, double px, double py) {
        return (cx - px) * (cx - px) + (cy - py) * (cy - py) < radius * radius;
    }
}
