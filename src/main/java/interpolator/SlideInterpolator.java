/*
 * Ease-out curve for sliding motion.
 */
package interpolator;

import android.view.animation.Interpolator;

/**
 * Fast start that slows into the end: 1 - (1 - t)^2.
 */
public class SlideInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Example: input 0.5 gives 0.75, so three quarters of the movement happens in the first
        // half.
        return 1.0f - (1.0f - input) * (1.0f - input);
    }
}
