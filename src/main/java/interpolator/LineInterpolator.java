/*
 * Triangle-shaped timing curve.
 */
package interpolator;

import android.view.animation.Interpolator;

/**
 * Rises to 1 at input 0.5, then falls back to 0 at 1, so the line moves out and returns in one
 * cycle.
 */
public class LineInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Example: 0.25 gives 0.5, 0.5 gives 1, and 0.75 gives 0.5.
        return input < 0.5f ? input * 2.0f : (1.0f - input) * 2.0f;
    }
}
