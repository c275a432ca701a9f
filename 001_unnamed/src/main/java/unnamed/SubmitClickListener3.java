/*
 * Click listener that forwards each click and its view to onSaveClicked of the
 * DrawCompetitionWinnersFragment given to create. It holds no other state.
 */
package unnamed;

import android.view.View;

final class SubmitClickListener3 implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment fragment;

    private SubmitClickListener3(DrawCompetitionWinnersFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment fragment) {
        return new SubmitClickListener3(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onSaveClicked(v);
    }
}
