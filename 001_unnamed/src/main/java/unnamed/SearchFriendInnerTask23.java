/*
 * Runnable wrapping a SearchFriendActivity$23 instance and, when it runs, handing it to the static
 * SearchFriendActivity$23.execute.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity$23;
public final class SearchFriendInnerTask23 implements Runnable {

  private final SearchFriendActivity$23 inner;

  private SearchFriendInnerTask23(SearchFriendActivity$23 inner) {
    this.inner = inner;
  }

  /**
   * The private constructor routes creation through here, and each call yields a fresh task for
   * the given instance.
   */
  public static Runnable create(SearchFriendActivity$23 inner) {
    return new SearchFriendInnerTask23(inner);
  }

  @Override
  public void run() {
    SearchFriendActivity$23.execute(inner);
  }
}
