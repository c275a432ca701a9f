package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable for one pulse tick of the drawing activity; holds the activity strongly while it stays
 * queued.
 */
public final class DrawingRunnable7 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable7(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable7(drawingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        DrawingActivity.dispatchOnPulseTick(this.activity);
    }
}
