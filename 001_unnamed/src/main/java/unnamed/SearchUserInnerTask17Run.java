/*
 * Runnable that calls fadeInPrepareBox on a captured SearchUserActivity$17$1 instance when it
 * runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity$17$1;
public final class SearchUserInnerTask17Run implements Runnable {

  private final SearchUserActivity$17$1 inner;

  private SearchUserInnerTask17Run(SearchUserActivity$17$1 inner) {
    this.inner = inner;
  }

  /**
   * Each call makes a new task, and the final field keeps the target instance fixed until run.
   */
  public static Runnable create(SearchUserActivity$17$1 inner) {
    return new SearchUserInnerTask17Run(inner);
  }

  @Override
  public void run() {
    inner.fadeInPrepareBox();
  }
}
