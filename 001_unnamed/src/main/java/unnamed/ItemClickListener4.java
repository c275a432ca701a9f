/*
 * Adapts a ListFragment to the list item click callback: each click forwards the adapter view, the
 * clicked view, the position and the row id unchanged to ListFragment.access$4600, together with
 * the captured fragment.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener4 implements AdapterView.OnItemClickListener {

    private final ListFragment owner;

    private ItemClickListener4(ListFragment owner) {
        this.owner = owner;
    }

    public static AdapterView.OnItemClickListener create(ListFragment owner) {
        return new ItemClickListener4(owner);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        ListFragment.access$4600(this.owner, adapterView, view, i, j);
    }
}
