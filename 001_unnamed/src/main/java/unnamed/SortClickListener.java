package unnamed;

import android.view.View;

/**
 * Forwards sort clicks to the fragment's handler, passing the clicked view.
 */
final class SortClickListener implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private SortClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new SortClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onLocationButtonClick(v);
    }
}
