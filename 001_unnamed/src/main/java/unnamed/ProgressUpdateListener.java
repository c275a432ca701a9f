/*
 * Forwards each frame of TimerDialog's countdown ValueAnimator to updateProgress, which moves the
 * progress bar and the counter text to the animated value.
 */
package unnamed;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final TimerDialog timer;

    private ProgressUpdateListener(TimerDialog timer) {
        this.timer = timer;
    }

    public static ValueAnimator.AnimatorUpdateListener create(TimerDialog timer) {
        return new ProgressUpdateListener(timer);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        timer.updateProgress(animation);
    }
}
