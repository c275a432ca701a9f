/*
 * Runnable that calls pulseHelpIcon on the captured DrawingActivity each time it runs. Create
 * builds a new wrapper on every call rather than reusing one.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable2 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable2(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable2(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.pulseHelpIcon();
    }
}
