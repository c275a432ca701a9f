/*
 * Click listener that forwards each click, with the clicked view, to showHelpTooltip on the
 * DrawCompetitionWinnersFragment2 it was created for. create returns a new instance on each call.
 */
package unnamed;

import android.view.View;

final class DrawResultViewClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2 owner;

    private DrawResultViewClickListener(DrawCompetitionWinnersFragment2 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2 owner) {
        return new DrawResultViewClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.showHelpTooltip(view);
    }

}
