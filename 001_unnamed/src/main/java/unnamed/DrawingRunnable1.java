/*
 * Runnable wrapper that calls scrollToEnd on the captured DrawingActivity when run, so that call
 * is deferred until the task is executed.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable1 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable1(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable1(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.scrollToEnd();
    }
}
