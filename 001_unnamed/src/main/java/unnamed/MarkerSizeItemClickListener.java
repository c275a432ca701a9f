/*
 * Routes grid item clicks in the marker size popup to MarkerSizePopup.onSizeClicked, adding the
 * size array and adapter captured at creation. The popup then reports the clicked size to its
 * listener, resizes its preview and refreshes the adapter.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * A lambda creator helper for unnamed.MarkerSizePopup.
 */
final class MarkerSizeItemClickListener implements AdapterView.OnItemClickListener {
    private final MarkerSizePopup owner;
    /**
     * The same array the adapter was built from, so a grid position indexes the size that row
     * displays.
     */
    private final int[] sizes;
    private final MarkerSizePopup.BrushSizeAdapter adapter;

    private MarkerSizeItemClickListener(MarkerSizePopup owner, int[] sizes,
                                        MarkerSizePopup.BrushSizeAdapter adapter) {
        this.owner = owner;
        this.sizes = sizes;
        this.adapter = adapter;
    }

    public static AdapterView.OnItemClickListener create(MarkerSizePopup owner, int[] sizes,
                                                         MarkerSizePopup.BrushSizeAdapter adapter) {
        return new MarkerSizeItemClickListener(owner, sizes, adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.onSizeClicked(sizes, adapter, parent, view, position, id);
    }
}
