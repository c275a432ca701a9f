/*
 * Click listener that passes each click and its view to onCloseSlideShowClicked of one
 * DrawCompetitionWinnersFragment. Instances come only from create, and the target never changes.
 */
package unnamed;

import android.view.View;

final class CollapseClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;

    private CollapseClickListener(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment) {
        return new CollapseClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onCloseSlideShowClicked(v);
    }
}
