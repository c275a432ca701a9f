/*
 * Click listener bound to one ListFragment; each click passes the fragment and the clicked view to
 * ListFragment.access$4700.
 */
package unnamed;

import android.view.View;

final class ViewTapListener implements View.OnClickListener {
    private final ListFragment owner;

    private ViewTapListener(ListFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ListFragment owner) {
        return new ViewTapListener(owner);
    }

    @Override
    public void onClick(View v) {
        ListFragment.access$4700(this.owner, v);
    }
}
