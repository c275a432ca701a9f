/*
 * Click listener that keeps a WinnersAdapter and one DrawCompetitionWinnerModel. On each click it
 * calls onFirstAvatarClick with that model and the clicked view. The model reference is stored as
 * given to create and is not looked up again when the click happens.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

final class DrawResultHolderWinnerClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2.WinnersAdapter holder;
    private final DrawCompetitionWinnerModel winner;

    private DrawResultHolderWinnerClickListener(DrawCompetitionWinnersFragment2.WinnersAdapter holder, DrawCompetitionWinnerModel winner) {
        this.holder = holder;
        this.winner = winner;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2.WinnersAdapter holder, DrawCompetitionWinnerModel winner) {
        return new DrawResultHolderWinnerClickListener(holder, winner);
    }

    @Override
    public void onClick(View view) {
        holder.onFirstAvatarClick(winner, view);
    }

}
