/*
 * Runnable that calls performClick on the TextView captured at creation, so the click can be run
 * later or handed to anything that accepts a Runnable.
 */
package unnamed;

import android.widget.TextView;

final class TextViewClickTask implements Runnable {

    private final TextView view;

    private TextViewClickTask(TextView view) {
        this.view = view;
    }

    public static Runnable create(TextView view) {
        return new TextViewClickTask(view);
    }

    @Override
    public void run() {
        view.performClick();
    }

}
