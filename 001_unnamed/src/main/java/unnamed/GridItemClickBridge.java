package unnamed;

import android.view.View;
import android.widget.AdapterView;
/**
 * Item click listener that forwards to dismissThenItemClick, passing the root view to animate out
 * along with the original AdapterView arguments.
 */
final class GridItemClickBridge implements AdapterView.OnItemClickListener {
    private final GridChooseDialog host;
    private final View view;

    private GridItemClickBridge(GridChooseDialog host, View view) {
        this.host = host;
        this.view = view;
    }

    public static AdapterView.OnItemClickListener create(GridChooseDialog host, View view) {
        return new GridItemClickBridge(host, view);
    }

    @Override
    public void onItemClick(AdapterView parent, View clickedView, int position, long id) {
        host.dismissThenItemClick(view, parent, clickedView, position, id);
    }
}
