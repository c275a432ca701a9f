/*
 * Turns a ListFragment into a view click listener: every click hands the clicked view, together
 * with the captured fragment, to ListFragment.access$4500.
 */
package unnamed;

import android.view.View;

final class ViewClickListener2 implements View.OnClickListener {

    private final ListFragment owner;

    private ViewClickListener2(ListFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(ListFragment owner) {
        return new ViewClickListener2(owner);
    }

    @Override
    public void onClick(View v) {
        ListFragment.access$4500(this.owner, v);
    }
}
