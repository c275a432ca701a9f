/*
 * Runnable that calls registerNetwork on a captured SearchUserActivity$25 instance when it runs.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity$25;
public final class SearchUserInnerTask25 implements Runnable {

  private final SearchUserActivity$25 inner;

  private SearchUserInnerTask25(SearchUserActivity$25 inner) {
    this.inner = inner;
  }

  /**
   * Each call returns a separate task bound to the given instance through a final field.
   */
  public static Runnable create(SearchUserActivity$25 inner) {
    return new SearchUserInnerTask25(inner);
  }

  @Override
  public void run() {
    inner.registerNetwork();
  }
}
