/*
 * Click listener bound to one adapter and one position; each click passes the adapter, the
 * captured position and the clicked view to the static ChatUserListAdapter.onItemClick.
 */
package unnamed;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
  private final ChatUserListAdapter adapter;
  private final int position;

  private ItemClickListener(ChatUserListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public static View.OnClickListener create(ChatUserListAdapter adapter, int position) {
    return new ItemClickListener(adapter, position);
  }

  @Override
  public void onClick(View view) {
    // The position used here is the one captured at creation, not one looked up at click time.
    ChatUserListAdapter.onItemClick(adapter, position, view);
  }
}
