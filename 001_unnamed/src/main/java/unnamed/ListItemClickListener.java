/*
 * Binds a list to the fragment so that each item click calls
 * FriendSearchFragment.onRecentPlayerItemClick with that list first, followed by the usual list
 * view, row, position and id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    private final FriendSearchFragment fragment;
    /**
     * Held by reference and not copied here, so the fragment gets the list's contents as they are
     * at click time.
     */
    private final List list;

    private ListItemClickListener(FriendSearchFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    public static AdapterView.OnItemClickListener create(FriendSearchFragment fragment, List list) {
        return new ListItemClickListener(fragment,list);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onRecentPlayerItemClick(list, adapterView, view, i, l);
    }

}
