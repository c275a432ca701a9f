package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into a static accessor on the draw fragment.
 */
final class ClickDelegateJ implements View.OnClickListener {
  private final DrawCompetitionFragment owner;

  private ClickDelegateJ(DrawCompetitionFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionFragment owner) {
    return new ClickDelegateJ(owner);
  }

  @Override
  public void onClick(View view) {
    // The owner is passed explicitly since the accessor is static.
    DrawCompetitionFragment.access$9300(owner, view);
  }
}
