package unnamed;

import android.view.View;

/**
 * Forwards apply clicks to the fragment's handler, passing the clicked view.
 */
final class ApplyClickListener implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private ApplyClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new ApplyClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onRetryLocationClick(v);
    }
}
