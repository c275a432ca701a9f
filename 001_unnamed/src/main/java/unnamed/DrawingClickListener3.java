/*
 * Click listener that forwards the clicked view to DrawingActivity.animateSaveButton. It keeps no
 * state of its own beyond the final activity reference set at construction.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingClickListener3 implements View.OnClickListener {
    private final DrawingActivity activity;

    private DrawingClickListener3(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static View.OnClickListener create(DrawingActivity drawingActivity) {
        return new DrawingClickListener3(drawingActivity);
    }

    @Override
    public void onClick(View input) {
        this.activity.animateSaveButton(input);
    }
}
