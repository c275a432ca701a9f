/*
 * Bridges DrawingActivity's PanelOpenListener callback back to the activity. When onPanelOpened
 * fires, it calls expandOptionPanel on the activity captured at construction.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingCallback implements DrawingActivity.PanelOpenListener {
    private final DrawingActivity activity;

    private DrawingCallback(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static DrawingActivity.PanelOpenListener create(DrawingActivity drawingActivity) {
        return new DrawingCallback(drawingActivity);
    }

    @Override
    public void onPanelOpened() {
        this.activity.expandOptionPanel();
    }
}
