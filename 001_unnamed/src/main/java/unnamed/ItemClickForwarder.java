/*
 * Adapter item click listener that passes all four callback arguments (the list view, the row
 * view, the position and the row id) unchanged to FriendSearchFragment.onSearchResultClick; create
 * is the only way to construct it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {

    private final FriendSearchFragment fragment;

    private ItemClickForwarder(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(FriendSearchFragment fragment) {
        return new ItemClickForwarder(fragment);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onSearchResultClick(adapterView, view, i, l);
    }

}
