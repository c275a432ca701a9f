/*
 * Shows a countdown dialog whose progress bar and seconds counter run from full to zero over a set
 * duration. configure has to be called before the view is created, because bindViews reads the
 * duration and the title and description resources when it builds and starts the ValueAnimator.
 * Each animation frame reaches updateProgress through ProgressUpdateListener, and a
 * TimerStartRunnable posted to the root view plays the entry bounce.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.widget.ProgressView;

import ir.talbetro.boom.R;

public class TimerDialog extends FullscreenDialogFragment {

    private ProgressView progressView;
    private TextView descriptionView;
    private TextView counterView;
    private View rootView;
    /**
     * Countdown length in milliseconds; it stays 0 until configure sets it, which gives a
     * zero-length animation and a counter of 0.
     */
    private int durationMs;
    private int titleRes;
    private int descriptionRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Gets the layout for this dialog
        rootView = inflater.inflate(R.layout.dialog_timer, container);

        try {

            // Views are bound only when r() returns true, while the entry animation is posted
            // either way.
            if (r()) {
                bindViews(rootView);
            }

            // Posting defers the bounce to a later pass of the UI thread instead of running it
            // inside onCreateView.
            rootView.post(TimerStartRunnable.create(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    final void playEntryAnimation() {
        // Animates the opening of the dialog
        YoYo.with(Techniques.BounceInUp).playOn(rootView);
    }

    private void bindViews(View rootView) {

        TextView titleView;

        titleView = (TextView) rootView.findViewById(R.id.popup_title);
        descriptionView = (TextView) rootView.findViewById(R.id.popup_description);

        try {

            if (r()) {
                titleView.setText(a(titleRes));
                descriptionView.setText(a(descriptionRes));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Integer division gives whole seconds, so a durationMs of 5500 starts the counter at 5.
        // The animator runs from 1 to 0 over durationMs and starts here, so the countdown begins
        // as soon as the views are bound.
        try {

            // Sets the material progress bar from the inner view
            progressView = (ProgressView) rootView.findViewById(R.id.progressCounter);

            // Sets the counter text view
            counterView = (TextView) rootView.findViewById(R.id.counter);
            // Sets the initial state of the value
            counterView.setText(NumberFormatter.format(String.valueOf(durationMs / 1000)));

            // Creates the animator object
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            // Sets the update listener
            animator.addUpdateListener(ProgressUpdateListener.create(this));
            // Sets the duration of the animation
            animator.setDuration(durationMs).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animated value is the fraction of time left, and the counter shows it as truncated
     * seconds: with durationMs 10000 and a value of 0.55 it shows (int) 5.5 = 5, and it already
     * reads 0 during the last second.
     */
    void updateProgress(ValueAnimator animation) {

        try {
            // Gets the current animated value for the progress bar
            float animatedValue = (float) animation.getAnimatedValue();
            progressView.setProgress(animatedValue);
            // Updates the textview that holds the countdown
            counterView.setText(NumberFormatter.format(String.valueOf((int) (animatedValue * durationMs / 1000.0F))));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the description after the view exists; before bindViews has run, descriptionView is
     * null and the resulting exception is only printed.
     */
    public void setDescription(int description) {

        try {
            if (r()) {
                try {
                    descriptionView.setText(a(description));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores values that bindViews reads later, so it has to be called before the dialog's view is
     * created.
     */
    public void configure(int durationMs, int titleRes, int descriptionRes) {
        this.durationMs = durationMs;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }
}
