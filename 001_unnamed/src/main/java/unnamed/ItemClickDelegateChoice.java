/*
 * Item-click listener that keeps the list given to create and passes it, with every click detail
 * unchanged, to onCompetitionWinnerClicked. The list reference is final, so the handler never sees
 * a list swapped into the adapter later.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ItemClickDelegateChoice implements AdapterView.OnItemClickListener {
  private final ChoosePlayModeFragment owner;
  private final List items;

  private ItemClickDelegateChoice(ChoosePlayModeFragment owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  public static AdapterView.OnItemClickListener create(ChoosePlayModeFragment owner,
      List items) {
    return new ItemClickDelegateChoice(owner, items);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    owner.onCompetitionWinnerClicked(items, parent, view, position, id);
  }
}
