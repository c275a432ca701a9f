/*
 * Runnable that starts a captured ProgressView when it runs, so the start can be posted or
 * scheduled for later.
 */
package unnamed;

import com.rey.material.widget.ProgressView;
public final class ProgressViewStartTask implements Runnable {

  private final ProgressView view;

  private ProgressViewStartTask(ProgressView view) {
    this.view = view;
  }

  /**
   * Each call returns a new task bound to the given view.
   */
  public static Runnable create(ProgressView view) {
    return new ProgressViewStartTask(view);
  }

  @Override
  public void run() {
    view.start();
  }
}
