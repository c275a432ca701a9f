/*
 * Runnable that calls animateSearchingIn on the captured SearchUserActivity when it runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserTask4 implements Runnable {

  private final SearchUserActivity activity;

  private SearchUserTask4(SearchUserActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call creates a separate task, and the activity reference is fixed at creation.
   */
  public static Runnable create(SearchUserActivity activity) {
    return new SearchUserTask4(activity);
  }

  @Override
  public void run() {
    activity.animateSearchingIn();
  }
}
