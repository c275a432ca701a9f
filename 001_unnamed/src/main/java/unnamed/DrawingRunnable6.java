package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that shows the store packages from the drawing activity; holds the activity strongly
 * while scheduled.
 */
public final class DrawingRunnable6 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable6(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable6(drawingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        DrawingActivity.dispatchShowStorePackages(this.activity);
    }
}
