/*
 * Runnable that pairs a SearchFriendActivity with one SearchFriendItem and, when it runs, passes
 * both to SearchFriendActivity.openItem.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity;
public final class SearchFriendDataTask implements Runnable {

  private final SearchFriendActivity activity;

  private final SearchFriendItem item;

  private SearchFriendDataTask(SearchFriendActivity activity, SearchFriendItem item) {
    this.activity = activity;
    this.item = item;
  }

  public static Runnable create(SearchFriendActivity activity, SearchFriendItem item) {
    return new SearchFriendDataTask(activity, item);
  }

  @Override
  public void run() {
    // The item passed is the one captured by create, because the final fields cannot be reassigned
    // before run.
    SearchFriendActivity.openItem(activity, item);
  }
}
