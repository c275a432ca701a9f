/*
 * Runnable that captures a SearchFriendActivity and, when it runs, passes it to the static
 * SearchFriendActivity$7.execute.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity;
import ir.talbetro.boom.ui.activity.SearchFriendActivity$7;
public final class SearchFriendTask5 implements Runnable {

  private final SearchFriendActivity activity;

  private SearchFriendTask5(SearchFriendActivity activity) {
    this.activity = activity;
  }

  public static Runnable create(SearchFriendActivity activity) {
    return new SearchFriendTask5(activity);
  }

  @Override
  public void run() {
    // The class name notwithstanding, the call goes to SearchFriendActivity$7 and not to a member
    // with a 5 in its name.
    SearchFriendActivity$7.execute(activity);
  }
}
