/*
 * Sends a tap on a winner cell to the grid adapter's openThirdProfile, with the winner model fixed
 * when the listener was created and the tapped view.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.rest.DrawCompetitionWinnerModel;

final class WinnerClickListener2 implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment.WinnerGridAdapter host;
    private final DrawCompetitionWinnerModel model;

    private WinnerClickListener2(final DrawCompetitionWinnersFragment.WinnerGridAdapter host, final DrawCompetitionWinnerModel model) {
        this.host = host;
        this.model = model;
    }

    /**
     * Returns a fresh instance per call, so one listener serves one model.
     */
    public static View.OnClickListener create(final DrawCompetitionWinnersFragment.WinnerGridAdapter host, final DrawCompetitionWinnerModel model) {
        return new WinnerClickListener2(host, model);
    }

    @Override
    public void onClick(final View view) {
        this.host.openThirdProfile(this.model, view);
    }
}
