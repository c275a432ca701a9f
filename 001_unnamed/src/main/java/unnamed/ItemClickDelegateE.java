/*
 * The list and fragment are fixed by create. Each onItemClick calls onPaintingDrawClicked with
 * that list first, then the parent, view, position and id exactly as the adapter view reported
 * them.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Forwards list item clicks, with the captured list, into the owning
 * fragment.
 */
final class ItemClickDelegateE implements AdapterView.OnItemClickListener {
  private final ChoosePlayModeFragment owner;
  /**
   * This is the same reference passed to create. Changes made to that list object reach the
   * handler, but assigning a new list elsewhere does not.
   */
  private final List items;

  private ItemClickDelegateE(ChoosePlayModeFragment owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  public static AdapterView.OnItemClickListener create(ChoosePlayModeFragment owner,
      List items) {
    return new ItemClickDelegateE(owner, items);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    owner.onPaintingDrawClicked(items, parent, view, position, id);
  }
}
