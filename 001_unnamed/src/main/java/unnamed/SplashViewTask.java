/*
 * Runnable that captures a SplashActivity, a View and an ImageView and, when it runs, passes the
 * three unchanged to SplashActivity.forwardLogoAnimation.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import ir.talbetro.boom.ui.activity.SplashActivity;
public final class SplashViewTask implements Runnable {

  private final SplashActivity activity;

  private final View view;

  private final ImageView imageView;

  private SplashViewTask(SplashActivity activity, View view, ImageView imageView) {
    this.activity = activity;
    this.view = view;
    this.imageView = imageView;
  }

  public static Runnable create(SplashActivity activity, View view, ImageView imageView) {
    return new SplashViewTask(activity, view, imageView);
  }

  @Override
  public void run() {
    // Both views are the ones supplied to create; the fields are final, so they cannot change
    // before the task runs.
    SplashActivity.forwardLogoAnimation(activity, view, imageView);
  }
}
