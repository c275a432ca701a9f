/*
 * Runnable that stores a SearchFriendActivity$41 instance and, when it runs, forwards it to the
 * static SearchFriendActivity$41.execute.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity$41;
public final class SearchFriendInnerTask41 implements Runnable {

  private final SearchFriendActivity$41 inner;

  private SearchFriendInnerTask41(SearchFriendActivity$41 inner) {
    this.inner = inner;
  }

  /**
   * A new task is made per call, and the captured instance stays fixed because the field is final.
   */
  public static Runnable create(SearchFriendActivity$41 inner) {
    return new SearchFriendInnerTask41(inner);
  }

  @Override
  public void run() {
    SearchFriendActivity$41.execute(inner);
  }
}
