/*
 * Runnable that invokes DrawingActivity.schedulePulse when run. The activity reference is final,
 * so the task always targets the instance passed to create.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable11 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable11(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable11(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.schedulePulse();
    }
}
