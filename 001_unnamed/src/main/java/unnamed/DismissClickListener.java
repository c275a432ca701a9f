/*
 * Click listener holding one DrawCompetitionFragment3; each click forwards its view to
 * onCloseSlideshowClicked. The constructor is private, so instances are built only through create.
 */
package unnamed;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final DrawCompetitionFragment3 fragment;

    private DismissClickListener(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionFragment3 fragment) {
        return new DismissClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onCloseSlideshowClicked(v);
    }
}
