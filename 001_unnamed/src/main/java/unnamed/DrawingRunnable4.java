/*
 * Runnable that calls collapsePanel on the DrawingActivity it captured. Creating the wrapper has
 * no side effect; the activity method runs only when run is called.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable4 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable4(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable4(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.collapsePanel();
    }
}
