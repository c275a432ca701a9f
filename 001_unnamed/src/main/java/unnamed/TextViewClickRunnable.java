/*
 * Runnable that calls performClick on the stored TextView when run, firing that view's click
 * listener as a tap would.
 */
package unnamed;

import android.widget.TextView;

final class TextViewClickRunnable implements Runnable {
    private final TextView view;

    private TextViewClickRunnable(TextView view) {
        this.view = view;
    }

    public static Runnable create(TextView view) {
        return new TextViewClickRunnable(view);
    }

    @Override
    public void run() {
        view.performClick();
    }
}
