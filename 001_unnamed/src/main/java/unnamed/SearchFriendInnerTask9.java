/*
 * Runnable that keeps a SearchFriendActivity$9 instance and, when it runs, passes it to the static
 * SearchFriendActivity$9.execute.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity$9;
public final class SearchFriendInnerTask9 implements Runnable {

  private final SearchFriendActivity$9 inner;

  private SearchFriendInnerTask9(SearchFriendActivity$9 inner) {
    this.inner = inner;
  }

  /**
   * The constructor is private, so callers get tasks only through this factory, one new object per
   * call.
   */
  public static Runnable create(SearchFriendActivity$9 inner) {
    return new SearchFriendInnerTask9(inner);
  }

  @Override
  public void run() {
    SearchFriendActivity$9.execute(inner);
  }
}
