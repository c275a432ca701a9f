/*
 * Runnable that calls checkConnection on a captured SearchUserActivity$8 instance when it runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity$8;
public final class SearchUserInnerTask8 implements Runnable {

  private final SearchUserActivity$8 inner;

  private SearchUserInnerTask8(SearchUserActivity$8 inner) {
    this.inner = inner;
  }

  /**
   * Each call returns a new task, because the constructor is private.
   */
  public static Runnable create(SearchUserActivity$8 inner) {
    return new SearchUserInnerTask8(inner);
  }

  @Override
  public void run() {
    inner.checkConnection();
  }
}
