package unnamed;

import android.view.View;

/**
 * Click handler that passes the clicked view to the winners fragment's remove handler.
 */
final class RemoveClickListener implements View.OnClickListener {
    private final DrawCompetitionWinnersFragment3 fragment;

    private RemoveClickListener(DrawCompetitionWinnersFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment3 fragment) {
        return new RemoveClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onRemoveClicked(v);
    }
}
