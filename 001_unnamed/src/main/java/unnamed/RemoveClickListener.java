/*
 * Click listener that forwards each click and its view to onBackClicked of the
 * DrawCompetitionWinnersFragment given to create. The target never changes.
 */
package unnamed;

import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;

    private RemoveClickListener(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment) {
        return new RemoveClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onBackClicked(v);
    }
}
