package unnamed;

import android.view.View;

/**
 * Forwards help button clicks to the fragment's handler, along with the clicked view.
 */
final class HelpClickHandler implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private HelpClickHandler(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new HelpClickHandler(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onHelpDialogClick(v);
    }
}
