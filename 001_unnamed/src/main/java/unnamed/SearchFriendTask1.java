/*
 * Runnable that holds a SearchFriendActivity and, when it runs, calls the static
 * SearchFriendActivity.myRandomWords with it.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity;
public final class SearchFriendTask1 implements Runnable {

  private final SearchFriendActivity activity;

  private SearchFriendTask1(SearchFriendActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SearchFriendActivity activity) {
    return new SearchFriendTask1(activity);
  }

  @Override
  public void run() {
    // The activity was captured at creation, so the call targets that instance however much later
    // the task runs.
    SearchFriendActivity.myRandomWords(activity);
  }
}
