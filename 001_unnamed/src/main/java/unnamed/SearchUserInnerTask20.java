/*
 * Runnable that, when it runs, calls startSearchingProgress on the SearchUserActivity$20 instance
 * given to create.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity$20;
public final class SearchUserInnerTask20 implements Runnable {

  private final SearchUserActivity$20 inner;

  private SearchUserInnerTask20(SearchUserActivity$20 inner) {
    this.inner = inner;
  }

  /**
   * The constructor is private, so this factory is the only way in, returning a new object each
   * time.
   */
  public static Runnable create(SearchUserActivity$20 inner) {
    return new SearchUserInnerTask20(inner);
  }

  @Override
  public void run() {
    inner.startSearchingProgress();
  }
}
