/*
 * Stateless Runnable that calls the static SearchUserActivity$10.playVsSound; having no fields, it
 * uses one shared instance built when the class initializes.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.SearchUserActivity$10;
public final class SearchUserStaticInnerTask10 implements Runnable {

  private static final SearchUserStaticInnerTask10 INSTANCE = new SearchUserStaticInnerTask10();

  private SearchUserStaticInnerTask10() {}

  /**
   * Repeated calls return the identical reference.
   */
  public static Runnable getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() {
    SearchUserActivity$10.playVsSound();
  }
}
