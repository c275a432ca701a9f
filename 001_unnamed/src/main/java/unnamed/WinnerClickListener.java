/*
 * Click listener bound to a WinnerGridAdapter and one DrawCompetitionWinnerModel; each click calls
 * openFirstProfile with that winner object and the clicked view. Because it captures the model
 * rather than a position, the click still refers to the same winner even if the adapter's rows
 * shift.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

final class WinnerClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment.WinnerGridAdapter owner;
    private final DrawCompetitionWinnerModel winner;

    private WinnerClickListener(DrawCompetitionWinnersFragment.WinnerGridAdapter owner, DrawCompetitionWinnerModel winner) {
        this.owner = owner;
        this.winner = winner;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment.WinnerGridAdapter owner, DrawCompetitionWinnerModel winner) {
        return new WinnerClickListener(owner, winner);
    }

    @Override
    public void onClick(View v) {
        owner.openFirstProfile(winner, v);
    }
}
