package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into a static accessor on the draw fragment.
 */
final class ClickDelegateI implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateI(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateI(owner);
  }

  @Override
  public void onClick(View view) {
    // The owner is passed explicitly since the accessor is static.
    DrawCompetitionFragment.access$9200(owner, view);
  }
}
