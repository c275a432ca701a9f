/*
 * ToggleWatcher listener that passes the new boolean state, along with the captured
 * WebViewActivity, to the static WebViewActivity.invokeFullscreen.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.WebViewActivity;
public final class WebViewToggleListener implements ToggleWatcher.ToggleListener {

  private final WebViewActivity activity;

  private WebViewToggleListener(WebViewActivity activity) {
    this.activity = activity;
  }

  public static ToggleWatcher.ToggleListener create(WebViewActivity activity) {
    return new WebViewToggleListener(activity);
  }

  @Override
  public void onToggle(boolean state) {
    // The state arrives from whoever calls onToggle and is forwarded as it is, without inversion
    // or filtering.
    WebViewActivity.invokeFullscreen(activity, state);
  }
}
