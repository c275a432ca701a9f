/*
 * Wraps a TextView in a Runnable whose run calls performClick on it, firing that view's click
 * listener.
 */
package unnamed;

import android.widget.TextView;

final class PerformClickRunnable2 implements Runnable {
  private final TextView textView;

  private PerformClickRunnable2(TextView textView) {
    this.textView = textView;
  }

  public static Runnable create(TextView textView) {
    return new PerformClickRunnable2(textView);
  }

  @Override public void run() {
    textView.performClick();
  }
}
