/*
 * Item-click listener for an AdapterView. It forwards all four callback arguments to
 * DrawingActivity.onActionItemClicked in the same order: the parent, the clicked view, its
 * position and its row id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingItemClickListener implements AdapterView.OnItemClickListener {
    private final DrawingActivity activity;

    private DrawingItemClickListener(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static AdapterView.OnItemClickListener create(DrawingActivity drawingActivity) {
        return new DrawingItemClickListener(drawingActivity);
    }

    @Override
    public void onItemClick(AdapterView input, View input2, int input3, long l) {
        this.activity.onActionItemClicked(input, input2, input3, l);
    }
}
