/*
 * Click listener that passes the clicked view straight to DrawingActivity.onScrollExpand, so the
 * activity method receives the same View the framework reported.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingClickListener2 implements View.OnClickListener {
    private final DrawingActivity activity;

    private DrawingClickListener2(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static View.OnClickListener create(DrawingActivity drawingActivity) {
        return new DrawingClickListener2(drawingActivity);
    }

    @Override
    public void onClick(View input) {
        this.activity.onScrollExpand(input);
    }
}
