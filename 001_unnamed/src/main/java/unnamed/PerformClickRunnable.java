/*
 * Runnable that simulates a tap on the captured TextView by calling performClick, which fires that
 * view's click listener whenever the runnable runs.
 */
package unnamed;

import android.widget.TextView;

final class PerformClickRunnable implements Runnable {
  private final TextView textView;

  private PerformClickRunnable(TextView textView) {
    this.textView = textView;
  }

  public static Runnable create(TextView textView) {
    return new PerformClickRunnable(textView);
  }

  @Override
  public void run() {
    textView.performClick();
  }
}
