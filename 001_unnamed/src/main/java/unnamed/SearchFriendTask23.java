/*
 * Runnable that captures a SearchFriendActivity and, when it runs, passes it to the static
 * SearchFriendActivity$23.execute.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity;
import ir.talbetro.boom.ui.activity.SearchFriendActivity$23;
public final class SearchFriendTask23 implements Runnable {

  private final SearchFriendActivity activity;

  private SearchFriendTask23(SearchFriendActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SearchFriendActivity activity) {
    return new SearchFriendTask23(activity);
  }

  @Override
  public void run() {
    // SearchFriendInnerTask23 calls the same method name with a SearchFriendActivity$23 instance,
    // but here the argument is the activity itself.
    SearchFriendActivity$23.execute(activity);
  }
}
