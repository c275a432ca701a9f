/*
 * Stateless Runnable that calls the static SearchUserActivity.playBloop, shared as a single
 * instance.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserStaticTask implements Runnable {

  private static final SearchUserStaticTask INSTANCE = new SearchUserStaticTask();

  private SearchUserStaticTask() {}

  /**
   * Always returns the same object, created once when the class initializes.
   */
  public static Runnable getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() {
    SearchUserActivity.playBloop();
  }
}
