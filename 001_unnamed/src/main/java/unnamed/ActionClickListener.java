/*
 * Adapts a DrawCompetitionFragment3 to View.OnClickListener: each click on the view it is set on
 * goes, with that view, to the fragment's onBackClicked.
 */
package unnamed;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private final DrawCompetitionFragment3 fragment;

    private ActionClickListener(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionFragment3 fragment) {
        return new ActionClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onBackClicked(v);
    }
}
