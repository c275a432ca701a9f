package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity$17;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that hands its stored owner to the owner's static callback invoker; holds that owner
 * strongly while queued.
 */
public final class DrawingActivity17Runnable implements Runnable {
    private final DrawingActivity$17 activity;

    private DrawingActivity17Runnable(DrawingActivity$17 owner) {
        this.activity = owner;
    }

    public static Runnable create(DrawingActivity$17 owner) {
        return new DrawingActivity17Runnable(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        DrawingActivity$17.invokeCallbackOn(this.activity);
    }
}
