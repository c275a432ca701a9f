package unnamed;

import android.view.View;

/**
 * Click handler that passes the clicked view to the winners fragment's help handler.
 */
final class ResultClickListener2 implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment3 fragment;

    private ResultClickListener2(DrawCompetitionWinnersFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment3 fragment) {
        return new ResultClickListener2(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onHelpClicked(v);
    }
}
