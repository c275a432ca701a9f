package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Item-click listener that keeps the list given to create and passes it, with every click detail
 * unchanged, to onCategorySelected. The list reference is final, so a list swapped into the
 * adapter later is never seen.
 */
final class ItemClickDelegateSelection implements AdapterView.OnItemClickListener {
  private final ChoosePlayModeFragment owner;
  private final List items;

  private ItemClickDelegateSelection(ChoosePlayModeFragment owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  public static AdapterView.OnItemClickListener create(ChoosePlayModeFragment owner,
      List items) {
    return new ItemClickDelegateSelection(owner, items);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    owner.onCategorySelected(items, parent, view, position, id);
  }
}
