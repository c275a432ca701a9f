/*
 * Runnable that defers DrawingActivity.openSlidingPanel. Running it more than once calls the
 * activity method again each time, since the wrapper holds no flag of its own.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable5 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable5(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable5(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.openSlidingPanel();
    }
}
