package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that runs the guess word animation on the drawing activity; holds the activity strongly
 * while scheduled.
 */
public final class DrawingRunnable9 implements Runnable {
    private final DrawingActivity activity;

    private DrawingRunnable9(DrawingActivity drawingActivity) {
        this.activity = drawingActivity;
    }

    public static Runnable create(DrawingActivity drawingActivity) {
        return new DrawingRunnable9(drawingActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        DrawingActivity.runGuessWordAnimation(this.activity);
    }
}
