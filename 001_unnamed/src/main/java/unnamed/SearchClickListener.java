package unnamed;

import android.view.View;

/**
 * Forwards search clicks to the fragment's handler, passing the clicked view.
 */
final class SearchClickListener implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private SearchClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new SearchClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onHelpClick(v);
    }
}
