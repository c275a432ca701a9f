package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

/**
 * Captures the winner model itself instead of a position, so the click reports that same object
 * even if the list changes afterwards.
 */
final class WinnerClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment3.WinnersGridAdapter owner;
    private final DrawCompetitionWinnerModel winner;

    private WinnerClickListener(DrawCompetitionWinnersFragment3.WinnersGridAdapter owner, DrawCompetitionWinnerModel winner) {
        this.owner = owner;
        this.winner = winner;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment3.WinnersGridAdapter owner, DrawCompetitionWinnerModel winner) {
        return new WinnerClickListener(owner, winner);
    }

    @Override
    public void onClick(View v) {
        owner.onFirstAvatarClicked(winner, v);
    }
}
