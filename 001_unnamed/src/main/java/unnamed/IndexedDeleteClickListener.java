/*
 * Binds a DrawCompetitionWinnersFragment and a position at creation; each click calls
 * openBackgroundProfile with that stored position and the clicked view. The position is fixed, so
 * a view rebound to another row keeps reporting the old one until its listener is replaced.
 */
package unnamed;

import android.view.View;

final class IndexedDeleteClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;
    private final int position;

    private IndexedDeleteClickListener(DrawCompetitionWinnersFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment, int position) {
        return new IndexedDeleteClickListener(fragment, position);
    }

    @Override
    public void onClick(View v) {
        fragment.openBackgroundProfile(position, v);
    }
}
