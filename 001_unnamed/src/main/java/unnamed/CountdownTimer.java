/*
 * Runs a one-second countdown on a java.util.Timer thread while a ValueAnimator slides a
 * ProgressView sideways on the UI thread. Each tick decrements the shared remaining value, posts a
 * text update through TickTextRunnable and notifies the listener. Pausing posts
 * ResetProgressRunnable, which freezes the bar at the position computed from remaining. remaining
 * starts at 0, so call reset or setRemaining before start.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.animation.LinearInterpolator;

import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.ui.customui.QuickTextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {
    private Timer timer;
    private final long durationMillis;
    /**
     * Starts true. finish checks it to suppress onFinished after a pause.
     */
    private boolean paused = true;
    private boolean warningShown;
    private boolean finished;
    private Activity activity;
    private QuickTextView quickTextView;
    private CountdownListener listener;
    private ProgressView progressView;
    private ValueAnimator animator;

    /**
     * Shifts the bar by its width times the animated fraction, e.g. width 300 at 0.4 gives 120 px.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = ((Float) (animation.getAnimatedValue()));
            try {
                if (progressView != null)
                    progressView.setTranslationX(progressView.getWidth() * value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private long remaining;

    public boolean isPaused() {
        return paused;
    }

    public boolean isFinished() {
        return finished;
    }

    public CountdownTimer(Activity activity, ProgressView progressView, QuickTextView quickTextView, long durationMillis, CountdownListener listener) {
        this.activity = activity;
        this.progressView = progressView;
        this.quickTextView = quickTextView;
        this.durationMillis = durationMillis;
        this.listener = listener;

    }

    public void reset() {
        remaining = durationMillis;
        try {
            if (progressView != null)
                progressView.setProgress(1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        quickTextView.setQuickText(String.valueOf(durationMillis / 1000));
        warningShown = false;
    }

    public void start() {
        finished = false;
        paused = false;
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        // With a delay of 0 the first tick runs at once. From 30000 ms, remaining reaches 0 after
        // 30 ticks, and the 31st run finishes about 30 s later.
        timer.schedule(new CountdownTask(), 0, 1000);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public void pause() {
        paused = true;
        if (timer != null)
            timer.cancel();
        // The timer stops but remaining is kept. The bar is repositioned from remaining on the UI
        // thread.
        activity.runOnUiThread(ResetProgressRunnable.of(CountdownTimer.this));

    }

    final void syncProgressView() {
        if (animator != null)
            animator.cancel();
        try {
            if (progressView != null)
                progressView.setTranslationX(computeProgressWidth());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    public void resume() {
        paused = false;
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new CountdownTask(), 0, 1000);

        // Starts at the fraction already used, e.g. 12000 of 30000 ms left gives 0.6 to 1 over
        // 12000 ms, so the bar continues from where syncProgressView left it.
        animator = ValueAnimator.ofFloat(1f - (float) remaining / durationMillis, 1f);
        animator.setDuration(remaining);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    private float computeProgressWidth() {
        float w = 0;
        try {
            if (progressView != null)
                w = Math.abs((float) progressView.getWidth() * (1f - (float) remaining / durationMillis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return w;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
        quickTextView.setQuickText(String.valueOf(this.remaining / 1000));
        if (animator != null)
            animator.cancel();

        animator = ValueAnimator.ofFloat(1f - (float) this.remaining / durationMillis, 1f);
        animator.setDuration(this.remaining);
        animator.setInterpolator(new LinearInterpolator());
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public long getRemaining() {
        // remaining goes below zero when it is not a multiple of 1000, e.g. 500 ticks to -500.
        // Callers then see 0.
        return Math.max(remaining, 0);
    }

    public long getElapsedTime() {
        return durationMillis - getRemaining();
    }

    public class CountdownTask extends TimerTask {
        @Override
        public void run() {
            if (remaining > 0)
                tick();
            else
                finish();
        }

        private void tick() {
            // Posted before the decrement, but it reads remaining only when the UI thread runs it,
            // so it may show the decremented value.
            activity.runOnUiThread(TickTextRunnable.of(CountdownTask.this));
            remaining -= 1000;
            if (listener != null) listener.onTick2(remaining);
            // Fires once per reset. From 30000, the 18th tick leaves 12000, the first value under
            // 13000.
            if (remaining < 13000 && !warningShown) {
                warningShown = true;
                if (listener != null) listener.onWarning();
            }
        }

        final void updateText() {
            quickTextView.setQuickText(String.valueOf(remaining / 1000));
        }

        private void finish() {
            finished = true;
            if (!paused) {
                if (listener != null) listener.onFinished();
            }
            // This ends the task. start or resume create a new Timer.
            timer.cancel();
            timer = null;
        }
    }
}
