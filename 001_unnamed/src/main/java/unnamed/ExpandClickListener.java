/*
 * Routes each click on its view to onRetryClicked of the DrawCompetitionWinnersFragment captured
 * at creation. The listener keeps no other state and never changes its target.
 */
package unnamed;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;

    private ExpandClickListener(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment) {
        return new ExpandClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onRetryClicked(v);
    }
}
