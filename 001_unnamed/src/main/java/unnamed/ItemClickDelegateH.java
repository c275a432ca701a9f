package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards list item clicks into the draw competition fragment, passing every
 * click detail unchanged.
 */
final class ItemClickDelegateH implements AdapterView.OnItemClickListener {
  private final DrawCompetitionFragment owner;

  private ItemClickDelegateH(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static AdapterView.OnItemClickListener create(DrawCompetitionFragment owner) {
    return new ItemClickDelegateH(owner);
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    owner.onGalleryItemClick(parent, view, position, id);
  }
}
