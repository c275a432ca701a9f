/*
 * Runnable that holds a SearchFriendActivity and, when it runs, passes it to the static
 * SearchFriendActivity.enemyRandomWords.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity;
public final class SearchFriendTask2 implements Runnable {

  private final SearchFriendActivity activity;

  private SearchFriendTask2(SearchFriendActivity activity) {
    this.activity = activity;
  }

  /**
   * Each call returns a new task, and the private constructor makes this factory the only entry
   * point.
   */
  public static Runnable create(SearchFriendActivity activity) {
    return new SearchFriendTask2(activity);
  }

  @Override
  public void run() {
    SearchFriendActivity.enemyRandomWords(activity);
  }
}
