package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Started animations for the drawing views' shapes and selection box.
 */
public class Animations {

    /** Rocks the view briefly from side to side. */
    public static ObjectAnimator wobble(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, -8f, 8f, -4f, 4f, 0f);
        animator.setDuration(500);
        animator.start();
        return animator;
    }

    /** Blinks the view until the returned animator is cancelled. */
    public static ObjectAnimator blink(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f);
        animator.setDuration(500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
        return animator;
    }

    /** Shrinks and fades the view out. */
    public static AnimatorSet shrinkAndFade(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f),
                ObjectAnimator.ofFloat(view, "alpha", 0f));
        set.setDuration(200);
        set.start();
        return set;
    }
}
