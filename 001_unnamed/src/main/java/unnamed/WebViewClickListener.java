/*
 * Click listener that sends each click, with the clicked view, to the static
 * WebViewActivity.invokeGoBack together with the captured activity.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.WebViewActivity;
public final class WebViewClickListener implements View.OnClickListener {

  private final WebViewActivity activity;

  private WebViewClickListener(WebViewActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call builds a new listener for the given activity, because the constructor is private.
   */
  public static View.OnClickListener create(WebViewActivity activity) {
    return new WebViewClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    WebViewActivity.invokeGoBack(activity, view);
  }
}
