/*
 * Runnable that holds one RandomWords value and, when it runs, hands it to the static
 * SearchUserActivity.sendWordsNow; it captures no activity instance.
 */
package unnamed;

import ir.talbetro.boom.model.rest.RandomWords;
import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserWordsTask implements Runnable {

  private final RandomWords words;

  private SearchUserWordsTask(RandomWords words) {
    this.words = words;
  }

  /**
   * Each call wraps the given words in a new task.
   */
  public static Runnable create(RandomWords words) {
    return new SearchUserWordsTask(words);
  }

  @Override
  public void run() {
    SearchUserActivity.sendWordsNow(words);
  }
}
