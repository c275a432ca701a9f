package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Builds entrance animators; the caller starts them.
 */
public class AnimatorFactory {

    /** Grows the view from nothing to its size with a slight overshoot (400 ms unless changed). */
    public static AnimatorSet popIn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f));
        set.setDuration(400);
        set.setInterpolator(new OvershootInterpolator());
        return set;
    }

    /** popIn around the view's centre. */
    public static AnimatorSet popInCentered(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
        return popIn(view);
    }

    /** Fades the view from one alpha to another over the given time. */
    public static ObjectAnimator createAnimator(View view, float fromAlpha, float toAlpha, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        return animator;
    }
}
