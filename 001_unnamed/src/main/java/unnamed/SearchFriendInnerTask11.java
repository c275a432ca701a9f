/*
 * Runnable that keeps a SearchFriendActivity$11 instance and, when it runs, passes it to the
 * static SearchFriendActivity$11.execute.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity$11;
public final class SearchFriendInnerTask11 implements Runnable {

  private final SearchFriendActivity$11 inner;

  private SearchFriendInnerTask11(SearchFriendActivity$11 inner) {
    this.inner = inner;
  }

  /**
   * Each call builds a new task, and the private constructor leaves this as the only way to create
   * one.
   */
  public static Runnable create(SearchFriendActivity$11 inner) {
    return new SearchFriendInnerTask11(inner);
  }

  @Override
  public void run() {
    SearchFriendActivity$11.execute(inner);
  }
}
