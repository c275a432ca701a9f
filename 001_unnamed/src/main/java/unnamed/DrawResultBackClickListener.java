/*
 * Click listener that forwards each click, with the clicked view, to closeWinners on the
 * DrawCompetitionWinnersFragment2 it was created for. create returns a new instance on each call.
 */
package unnamed;

import android.view.View;

final class DrawResultBackClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2 owner;

    private DrawResultBackClickListener(DrawCompetitionWinnersFragment2 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2 owner) {
        return new DrawResultBackClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.closeWinners(view);
    }

}
