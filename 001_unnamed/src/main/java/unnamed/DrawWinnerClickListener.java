/*
 * Routes a tap on a winner cell to the grid adapter's openSecondProfile, passing the winner model
 * bound at creation together with the tapped view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

final class DrawWinnerClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment.WinnerGridAdapter host;
    private final DrawCompetitionWinnerModel model;

    private DrawWinnerClickListener(final DrawCompetitionWinnersFragment.WinnerGridAdapter host, final DrawCompetitionWinnerModel model) {
        this.host = host;
        this.model = model;
    }

    /**
     * Each call returns a new listener, so every cell keeps its own model.
     */
    public static View.OnClickListener create(final DrawCompetitionWinnersFragment.WinnerGridAdapter host, final DrawCompetitionWinnerModel model) {
        return new DrawWinnerClickListener(host, model);
    }

    @Override
    public void onClick(final View view) {
        this.host.openSecondProfile(this.model, view);
    }
}
