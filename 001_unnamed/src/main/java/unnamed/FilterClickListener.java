package unnamed;

import android.view.View;

/**
 * Forwards filter clicks to the fragment's handler, passing the clicked view.
 */
final class FilterClickListener implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private FilterClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new FilterClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.resetSearch(v);
    }
}
