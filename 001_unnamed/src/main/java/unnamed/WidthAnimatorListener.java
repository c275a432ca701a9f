package unnamed;

import android.animation.ValueAnimator;

/**
 * Captures the start width, end width and offset when created; each frame passes them with the
 * animator to a fragment method.
 */
final class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final AdvanceSearchFragment fragment;
    private final int startWidth;
    private final int endWidth;
    private final int offset;

    private WidthAnimatorListener(AdvanceSearchFragment fragment, int startWidth, int endWidth, int offset) {
        this.fragment = fragment;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.offset = offset;
    }

    public static ValueAnimator.AnimatorUpdateListener create(AdvanceSearchFragment fragment, int startWidth, int endWidth, int offset) {
        return new WidthAnimatorListener(fragment, startWidth, endWidth, offset);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        fragment.updateSearchTransition(startWidth, endWidth, offset, animation);
    }
}
