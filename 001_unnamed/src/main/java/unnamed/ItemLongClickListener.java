/*
 * Long-click listener that holds only a position and passes it with the view to the static
 * ChatUserListAdapter.onItemLongClick, returning that method's boolean as its own result.
 */
package unnamed;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
  private final int position;

  private ItemLongClickListener(int position) {
    this.position = position;
  }

  public static View.OnLongClickListener create(int position) {
    return new ItemLongClickListener(position);
  }

  @Override
  public boolean onLongClick(View view) {
    return ChatUserListAdapter.onItemLongClick(position, view);
  }
}
