package unnamed;

import android.view.View;

/**
 * Forwards toggle clicks to the fragment's handler, passing the clicked view.
 */
final class ToggleClickListener implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private ToggleClickListener(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new ToggleClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onChangeLocationClick(v);
    }
}
