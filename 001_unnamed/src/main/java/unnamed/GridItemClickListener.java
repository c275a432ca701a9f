/*
 * Adapts an AdapterView item-click callback to DrawCompetitionFragment3.onGridItemClick, passing
 * on the parent, the clicked view, its position and its row id unchanged. The fragment is fixed
 * once create builds the listener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final DrawCompetitionFragment3 fragment;

    private GridItemClickListener(DrawCompetitionFragment3 fragment) {
        this.fragment = fragment;
    }

    public static AdapterView.OnItemClickListener create(DrawCompetitionFragment3 fragment) {
        return new GridItemClickListener(fragment);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.onGridItemClick(parent, view, position, id);
    }
}
