/*
 * Maps progress to a peak and back: 0 to 0.5 rises linearly to 1, then falls to -0.5 at input 1;
 * for example 0.75 gives 0.25.
 */
package app.rate;

import android.view.animation.Interpolator;

public class TriangleInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return input / 0.5f;
        } else {
            return (input - 0.5f) / 0.5f * -1.5f + 1f;
        }
    }
}
