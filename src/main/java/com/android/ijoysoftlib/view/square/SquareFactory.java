/*
 * Maps a type code to a measuring strategy: 1 gives height-based sizing, 2 adaptive, and 0 or any
 * other code width-based.
 */
package com.android.ijoysoftlib.view.square;

public class SquareFactory {
    public static SquareStrategy create(int type, float ratio) {
        switch (type) {
            case 1:
                return new HeightRatioSquare(ratio);
            case 2:
                return new AdaptiveSquare(ratio);
            case 0:
            default:
                return new WidthRatioSquare(ratio);
        }
    }

    /**
     * Takes measured width and height in pixels and returns exact width and height specs, in that
     * order.
     */
    public interface SquareStrategy {
        int[] measure(int width, int height);
    }
}
