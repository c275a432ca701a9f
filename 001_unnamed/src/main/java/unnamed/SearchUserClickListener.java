/*
 * Click listener that forwards each click, with the clicked view, to the captured activity's
 * onCancelClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserClickListener implements View.OnClickListener {

  private final SearchUserActivity activity;

  private SearchUserClickListener(SearchUserActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call builds a new listener bound to the given activity, because the constructor is
   * private.
   */
  public static View.OnClickListener create(SearchUserActivity activity) {
    return new SearchUserClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCancelClick(view);
  }
}
