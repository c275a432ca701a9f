/*
 * Click listener that stores one row position from DrawListAdapter2 and forwards each click, with
 * the clicked view, to that adapter's onItemClick.
 */
package unnamed;

import android.view.View;

final class DrawCompetitionClickListener implements View.OnClickListener {
    private final DrawListAdapter2 adapter;
    private final int position;

    private DrawCompetitionClickListener(DrawListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * getView creates a new instance on every bind, so the stored position follows the row's
     * latest bind.
     */
    public static View.OnClickListener create(DrawListAdapter2 adapter, int position) {
        return new DrawCompetitionClickListener(adapter, position);
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClick(position, view);
    }
}
