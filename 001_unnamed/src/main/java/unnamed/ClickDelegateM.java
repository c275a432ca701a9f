package unnamed;

import android.view.View;

/**
 * Click listener that routes view clicks into the draw winners fragment.
 */
final class ClickDelegateM implements View.OnClickListener {
  private final DrawCompetitionWinnersFragment owner;

  private ClickDelegateM(DrawCompetitionWinnersFragment owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(DrawCompetitionWinnersFragment owner) {
    return new ClickDelegateM(owner);
  }

  @Override
  public void onClick(View view) {
    owner.onBackClicked(view);
  }
}
