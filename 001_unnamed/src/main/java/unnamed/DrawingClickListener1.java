/*
 * Click listener that forwards the clicked view to DrawingActivity.onScrollCollapse. The factory
 * returns a new instance on each call, and each instance holds a final reference to the activity
 * it was created with.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingClickListener1 implements View.OnClickListener {
    private final DrawingActivity activity;

    private DrawingClickListener1(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static View.OnClickListener create(DrawingActivity drawingActivity) {
        return new DrawingClickListener1(drawingActivity);
    }

    @Override
    public void onClick(View input) {
        this.activity.onScrollCollapse(input);
    }
}
