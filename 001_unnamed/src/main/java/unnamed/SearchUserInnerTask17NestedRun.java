/*
 * Runnable that calls startVsLoading on a captured SearchUserActivity$17$1$1 instance when it
 * runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity$17$1$1;
public final class SearchUserInnerTask17NestedRun implements Runnable {

  private final SearchUserActivity$17$1$1 inner;

  private SearchUserInnerTask17NestedRun(SearchUserActivity$17$1$1 inner) {
    this.inner = inner;
  }

  /**
   * The private constructor routes creation through this factory, and each call yields a new task
   * for the given instance.
   */
  public static Runnable create(SearchUserActivity$17$1$1 inner) {
    return new SearchUserInnerTask17NestedRun(inner);
  }

  @Override
  public void run() {
    inner.startVsLoading();
  }
}
