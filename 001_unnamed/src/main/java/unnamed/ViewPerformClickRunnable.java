/*
 * Runnable that calls performClick on the stored TextView when run, firing that view's click
 * listener as a tap would.
 */
package unnamed;

import android.widget.TextView;

final class ViewPerformClickRunnable implements Runnable {
    private final TextView view;

    private ViewPerformClickRunnable(TextView view) {
        this.view = view;
    }

    public static Runnable create(TextView view) {
        return new ViewPerformClickRunnable(view);
    }

    @Override
    public void run() {
        view.performClick();
    }
}
