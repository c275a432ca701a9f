/*
 * Each listener made by create keeps its activity for its whole life, so the activity stays
 * reachable for as long as the view holding the listener does.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.WebViewActivity;

/**
 * Click listener bound to one WebViewActivity that forwards each click and its view to
 * invokeReloadPage.
 */
public final class WebViewRefreshListener implements View.OnClickListener {

  private final WebViewActivity activity;

  private WebViewRefreshListener(WebViewActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(WebViewActivity activity) {
    return new WebViewRefreshListener(activity);
  }

  @Override
  public void onClick(View view) {
    WebViewActivity.invokeReloadPage(activity, view);
  }
}
