/*
 * Binds a DrawCompetitionWinnersFragment and a position at creation; each click calls
 * openForegroundProfile with that stored position and the clicked view. The position is fixed, so
 * a view rebound to another row keeps reporting the old one until its listener is replaced.
 */
package unnamed;

import android.view.View;

final class IndexedResultClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;
    private final int position;

    private IndexedResultClickListener(DrawCompetitionWinnersFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment, int position) {
        return new IndexedResultClickListener(fragment, position);
    }

    @Override
    public void onClick(View v) {
        fragment.openForegroundProfile(position, v);
    }
}
