/*
 * Holds a BoomDatabase and a list so that saveChats runs only when call() is invoked, on whichever
 * thread invokes it.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.Callable;

final class ChatUserListCallable implements Callable {
  private final BoomDatabase database;
  private final List items;

  private ChatUserListCallable(BoomDatabase database, List items) {
    this.database = database;
    this.items = items;
  }

  public static Callable create(BoomDatabase database, List items) {
    return new ChatUserListCallable(database, items);
  }

  @Override
  public Object call() {
    database. saveChats( items);
    // The raw Callable has no value to pass on, so the result is always null.
    return null;
  }
}
