/*
 * Click listener that passes each click and its view to showHelpTooltip of the
 * DrawCompetitionWinnersFragment given to create. It holds no other state.
 */
package unnamed;

import android.view.View;

final class ResultClickListener2 implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;

    private ResultClickListener2(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment) {
        return new ResultClickListener2(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.showHelpTooltip(v);
    }
}
