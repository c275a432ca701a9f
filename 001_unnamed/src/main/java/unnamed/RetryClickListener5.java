/*
 * Click listener that forwards each click and its view to onSaveClicked of the
 * DrawCompetitionFragment3 given to create. It holds no other state.
 */
package unnamed;

import android.view.View;

final class RetryClickListener5 implements View.OnClickListener {
    private final DrawCompetitionFragment3 fragment;

    private RetryClickListener5(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionFragment3 fragment) {
        return new RetryClickListener5(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onSaveClicked(v);
    }
}
