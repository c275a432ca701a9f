/*
 * Click listener that passes each click and its view to onSlideCloseClick on the owning
 * DrawCompetitionWinnersFragment2. Because the constructor is private, create is the only way to
 * build one.
 */
package unnamed;

import android.view.View;

final class DrawResultHeaderClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2 owner;

    private DrawResultHeaderClickListener(DrawCompetitionWinnersFragment2 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2 owner) {
        return new DrawResultHeaderClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onSlideCloseClick(view);
    }

}
