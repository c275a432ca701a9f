/*
 * Binds a WinnerGridAdapter and a position at creation; each click calls the adapter's
 * openSecondDrawing with that stored position and the clicked view. The position is fixed, so a
 * view rebound to another row keeps reporting the old one until its listener is replaced.
 */
package unnamed;

import android.view.View;

final class IndexedOwnerClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment.WinnerGridAdapter owner;
    private final int position;

    private IndexedOwnerClickListener(DrawCompetitionWinnersFragment.WinnerGridAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment.WinnerGridAdapter owner, int position) {
        return new IndexedOwnerClickListener(owner, position);
    }

    @Override
    public void onClick(View v) {
        owner.openSecondDrawing(position, v);
    }
}
