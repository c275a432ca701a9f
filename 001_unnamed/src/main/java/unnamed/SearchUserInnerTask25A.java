/*
 * Runnable that calls fetchEnemyInfo on a captured SearchUserActivity when it runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
import ir.talbetro.boom.ui.activity.SearchUserActivity$25;
public final class SearchUserInnerTask25A implements Runnable {

  private final SearchUserActivity activity;

  private SearchUserInnerTask25A(SearchUserActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SearchUserActivity activity) {
    return new SearchUserInnerTask25A(activity);
  }

  @Override
  public void run() {
    // Unlike SearchUserInnerTask25, the target here is the activity itself, not a
    // SearchUserActivity$25 instance.
    activity.fetchEnemyInfo();
  }
}
