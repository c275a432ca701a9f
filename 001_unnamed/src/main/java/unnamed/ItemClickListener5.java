/*
 * Relays item clicks to FriendSearchFragment.onFriendItemClick with the same list view, row view,
 * position and id it receives. The fragment reference is fixed when create builds the instance.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener5 implements AdapterView.OnItemClickListener {

    private final FriendSearchFragment fragment;

    private ItemClickListener5(FriendSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(FriendSearchFragment fragment) {
        return new ItemClickListener5(fragment);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onFriendItemClick( adapterView, view, i, l);
    }

}
