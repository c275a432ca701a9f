/*
 * Item click listener for topic winner tiles: it keeps the fragment and the winners list it was
 * built with, and passes each click, with that list, to onTopicWinnerClicked.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class WinnerTopicClickListener implements AdapterView.OnItemClickListener{
    private final ChoosePlayModeFragment owner;
    /**
     * The same list the tiles are built from, so a click position indexes the matching winner.
     */
    private final List items;

    private WinnerTopicClickListener(ChoosePlayModeFragment owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    public static AdapterView.OnItemClickListener create(ChoosePlayModeFragment owner, List items){
        return new WinnerTopicClickListener(owner, items);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id){
        owner.onTopicWinnerClicked(items, parent, v, position, id);
    }
}
