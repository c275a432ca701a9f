/*
 * Runnable that, when it runs, calls connectSocket on the SearchUserActivity given to create.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
import ir.talbetro.boom.ui.activity.SearchUserActivity$6;
public final class SearchUserInnerTask6 implements Runnable {

  private final SearchUserActivity activity;

  private SearchUserInnerTask6(SearchUserActivity activity) {
    this.activity = activity;
  }

  /**
   * A new task is made per call, and the activity is fixed in a final field until the task runs.
   */
  public static Runnable create(SearchUserActivity activity) {
    return new SearchUserInnerTask6(activity);
  }

  @Override
  public void run() {
    activity.connectSocket();
  }
}
