/*
 * Runnable wrapper that invokes DrawingActivity.showActionDialogSafely when run. Create returns it
 * typed as a plain Runnable, which hides the concrete class from callers.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable8 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable8(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable8(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.showActionDialogSafely();
    }
}
