/*
 * Runnable that forwards to DrawingActivity.showStorePackages when run, so the call executes on
 * whichever thread runs the task rather than at creation time.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable6 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable6(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable6(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.showStorePackages();
    }
}
