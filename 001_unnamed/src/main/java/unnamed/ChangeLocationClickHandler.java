/*
 * Click listener that passes the clicked view to AdvanceSearchFragment.onNoUserBack. It can be
 * built only through the static create factory.
 */
package unnamed;

import android.view.View;

/**
 * Forwards clicks to the fragment's change-location handler, passing the clicked view.
 */
final class ChangeLocationClickHandler implements View.OnClickListener {
    private final AdvanceSearchFragment fragment;

    private ChangeLocationClickHandler(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AdvanceSearchFragment fragment) {
        return new ChangeLocationClickHandler(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onNoUserBack(v);
    }
}
