/*
 * Animator update listener that stores a start size, end size and offset when created. On each
 * frame it passes them with the animator to updateResultsTransition, so the interpolation is left
 * to that fragment method.
 */
package unnamed;

import android.animation.ValueAnimator;

final class SizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final AdvanceSearchFragment fragment;
    private final int startSize;
    private final int endSize;
    private final int offset;

    private SizeAnimatorListener(AdvanceSearchFragment fragment, int startSize, int endSize, int offset) {
        this.fragment = fragment;
        this.startSize = startSize;
        this.endSize = endSize;
        this.offset = offset;
    }

    public static ValueAnimator.AnimatorUpdateListener create(AdvanceSearchFragment fragment, int startSize, int endSize, int offset) {
        return new SizeAnimatorListener(fragment, startSize, endSize, offset);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The whole animator is passed on, so the fragment reads the current animated value or
        // fraction itself.
        fragment.updateResultsTransition(startSize, endSize, offset, animation);
    }
}
