/*
 * Runnable whose run calls DrawingActivity.onPulseTick on the activity captured at construction.
 * The wrapper adds no timing or repetition of its own.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
public final class DrawingRunnable7 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable7(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable7(drawingActivity);
    }

    @Override
    public void run() {
        this.activity.onPulseTick();
    }
}
