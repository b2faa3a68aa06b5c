/*
 * A dot of the pattern grid, stored as its square bounding box, with a selection state and the
 * number it adds to the password.
 */
package com.android.lspasswordui.pattern;

import android.graphics.RectF;

public class Point extends RectF {
    final static int STATE_SELECTED = 1;
    final static int STATE_DEFAULT = 0;
    final static int STATE_INVALID = 2;
    int state = STATE_DEFAULT;
    int index;

    /**
     * A square of side bigSize with its top-left at (smallX, smallY), so its center lies half a
     * side in.
     */
    Point(float smallX, float smallY, float bigSize, int index) {
        left = smallX;
        top = smallY;
        right = left + bigSize;
        bottom = top + bigSize;
        this.index = index;
    }
}
