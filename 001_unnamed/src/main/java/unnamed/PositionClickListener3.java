/*
 * Forwards a tap to the grid adapter's openThirdDrawing, with the item position fixed when the
 * listener was made.
 */
package unnamed;

import android.view.View;

final class PositionClickListener3 implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment.WinnerGridAdapter host;
    /**
     * Captured once, so a recycled cell view needs a new listener to point at its new position.
     */
    private final int position;

    private PositionClickListener3(final DrawCompetitionWinnersFragment.WinnerGridAdapter host, final int position) {
        this.host = host;
        this.position = position;
    }

    public static View.OnClickListener create(final DrawCompetitionWinnersFragment.WinnerGridAdapter host, final int position) {
        return new PositionClickListener3(host, position);
    }

    @Override
    public void onClick(final View view) {
        this.host.openThirdDrawing(this.position, view);
    }
}
