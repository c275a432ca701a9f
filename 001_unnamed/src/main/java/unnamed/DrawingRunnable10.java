/*
 * Defers DrawingActivity.layoutRoundDescription behind a Runnable. Nothing happens until run is
 * invoked, and each invocation repeats the call on the same activity.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable10 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable10(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable10(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.layoutRoundDescription();
    }
}
