/*
 * Runnable that calls runGuessWordAnimation on the captured DrawingActivity. The constructor is
 * private, so instances come only from the static create factory.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable9 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable9(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable9(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.runGuessWordAnimation();
    }
}
