/*
 * Runnable that calls start on the ProgressView captured at creation, so starting that view can be
 * handed around as a task.
 */
package unnamed;

import com.rey.material.widget.ProgressView;
public final class ProgressRelay01 implements Runnable {
  private final ProgressView progressView;

  private ProgressRelay01(ProgressView progressView) {
    this.progressView = progressView;
  }

  public static Runnable create(ProgressView progressView) {
    return new ProgressRelay01(progressView);
  }

  @Override
  public void run() {
    progressView.start();
  }
}
