/*
 * Binds an adapter and a list position so that running this task later calls adapter.deleteChat
 * with that position, fixed at creation time.
 */
package unnamed;

final class DeleteChatRunnable implements Runnable {
  private final ChatUserListAdapter adapter;
  private final int position;

  private DeleteChatRunnable(ChatUserListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static Runnable create(ChatUserListAdapter adapter, int position) {
    return new DeleteChatRunnable(adapter, position);
  }

  @Override
  public void run() {
    adapter. deleteChat( position);
  }
}
