/*
 * Interpolator mapping 0..1 onto 0..1 with two power-curve halves that meet at 0.5.
 */
package unnamed;

import android.view.animation.Interpolator;

public class EaseInOutInterpolator implements Interpolator {
    private float pow = 1.0f; // power

    @Override
    public float getInterpolation(float t) {
        float y;
        // With pow 1 the exponent is 2: t = 0.25 gives (1 - 0.25) / 2 = 0.375, and t = 0.75 gives
        // 0.25 / 2 + 0.5 = 0.625.
        if (t < 0.5) {
            y = (float) (1.0 - Math.pow(1.0f - 2.0f * t, pow * 2));
            y /= 2.0f;
        } else {
            y = (float) Math.pow((t - 0.5) * 2, (float) pow * 2) / 2.0f;
            y += 0.5f;
        }
        return y;
    }
}
