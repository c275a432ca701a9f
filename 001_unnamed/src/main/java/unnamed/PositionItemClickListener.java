/*
 * Item click listener that calls FriendSearchFragment.onUserOptionSelected with an index fixed at
 * creation, plus the click's own arguments.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PositionItemClickListener implements AdapterView.OnItemClickListener {

    private final FriendSearchFragment fragment;
    /**
     * Passed ahead of the clicked position i, so the fragment receives both the option index bound
     * here and the row position of the click.
     */
    private final int index;

    private PositionItemClickListener(FriendSearchFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    public static AdapterView.OnItemClickListener create(FriendSearchFragment fragment, int index) {
        return new PositionItemClickListener(fragment,index);
    }

    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.onUserOptionSelected(index, adapterView, view, i, l);
    }

}
