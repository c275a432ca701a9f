/*
 * Wraps a DrawCompetitionFragment3 in a package-private click listener built only through create;
 * every click forwards the view to that fragment's onCloseSlideshowClicked.
 */
package unnamed;

import android.view.View;

/**
 * Click handler that passes the clicked view to the fragment's cancel handler.
 */
final class SlideShowCancelClickListener implements View.OnClickListener {
    private final DrawCompetitionFragment3 fragment;

    private SlideShowCancelClickListener(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(DrawCompetitionFragment3 fragment) {
        return new SlideShowCancelClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onCloseSlideshowClicked(v);
    }
}
