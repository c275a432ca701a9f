package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.activity.DrawingActivity$28;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stores the outer drawing activity, not an inner owner, and passes it to the static trigger on
 * the inner class.
 */
public final class DrawingActivity28Runnable implements Runnable {
    private final DrawingActivity activity;

    private DrawingActivity28Runnable(DrawingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(DrawingActivity activity) {
        return new DrawingActivity28Runnable(activity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        DrawingActivity$28.triggerWOn(this.activity);
    }
}
