package unnamed;

import android.view.View;

/**
 * Forwards clicks to the fragment's change-fields handler, passing the clicked view.
 */
final class ChangeFieldsClickHandler implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private ChangeFieldsClickHandler(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new ChangeFieldsClickHandler(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onNoUserRetry(v);
    }
}
