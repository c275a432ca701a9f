/*
 * Routes grid item clicks in the pen size popup to PenSizePopup.onSizeClicked, adding the size
 * list and adapter captured at creation. The popup then reports the clicked size to its listener,
 * resizes its preview and refreshes the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A lambda creator helper for unnamed.PenSizePopup.
 */
final class PenSizeItemClickListener implements AdapterView.OnItemClickListener {
    private final PenSizePopup owner;
    /**
     * The same array the adapter was built from, so a grid position indexes the size that row
     * displays.
     */
    private final int[] sizeList;
    private final PenSizePopup.PenSizeAdapter adapter;

    private PenSizeItemClickListener(PenSizePopup owner, int[] sizeList,
                                     PenSizePopup.PenSizeAdapter adapter) {
        this.owner = owner;
        this.sizeList = sizeList;
        this.adapter = adapter;
    }

    public static AdapterView.OnItemClickListener create(PenSizePopup owner, int[] sizeList,
                                                         PenSizePopup.PenSizeAdapter adapter) {
        return new PenSizeItemClickListener(owner, sizeList, adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.onSizeClicked(sizeList, adapter, parent, view, position, id);
    }
}
