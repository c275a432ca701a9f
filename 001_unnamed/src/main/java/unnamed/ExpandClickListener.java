package unnamed;

import android.view.View;

/**
 * Click handler that passes the clicked view to the winners fragment's expand handler.
 */
final class ExpandClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment3 fragment;

    private ExpandClickListener(DrawCompetitionWinnersFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment3 fragment) {
        return new ExpandClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onExpandClicked(v);
    }
}
