/*
 * Runnable that holds a SearchFriendActivity and, when it runs, passes that activity to the static
 * SearchFriendActivity$23.executeAlt.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchFriendActivity;
import ir.talbetro.boom.ui.activity.SearchFriendActivity$23;
public final class SearchFriendAltTask23 implements Runnable {

  private final SearchFriendActivity activity;

  private SearchFriendAltTask23(SearchFriendActivity activity) {
    this.activity = activity;
  }

  /**
   * The constructor is private, so this factory is the only way to build one, and each call
   * returns a new task.
   */
  public static Runnable create(SearchFriendActivity activity) {
    return new SearchFriendAltTask23(activity);
  }

  @Override
  public void run() {
    SearchFriendActivity$23.executeAlt(activity);
  }
}
