/*
 * Feeds each frame of a ValueAnimator to StoreFragment.ColorAnimation.onColorUpdate, together with
 * an int array fixed at creation.
 */
package unnamed;

import android.animation.ValueAnimator;

final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    private final StoreFragment.ColorAnimation target;
    /**
     * Stored by reference, not copied, so changes the caller makes to the array later are seen by
     * the next update.
     */
    private final int[] values;

    private ColorAnimationListener(StoreFragment.ColorAnimation target, int[] values) {
        this.target = target;
        this.values = values;
    }

    public static ValueAnimator.AnimatorUpdateListener create(StoreFragment.ColorAnimation target, int[] values) {
        return new ColorAnimationListener(target, values);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.onColorUpdate(values, animation);
    }
}
