/*
 * Wraps DrawingActivity.animateDescriptionIn in a Runnable so the call can be scheduled. The
 * wrapper carries only the final activity reference given to create.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable3 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable3(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable3(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.animateDescriptionIn();
    }
}
