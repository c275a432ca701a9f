package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity$27;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that hands its stored owner to the owner's static round start; holds that owner
 * strongly while queued.
 */
public final class DrawingActivity27Runnable implements Runnable {
    private final DrawingActivity$27 activity;

    private DrawingActivity27Runnable(DrawingActivity$27 owner) {
        this.activity = owner;
    }

    public static Runnable create(DrawingActivity$27 owner) {
        return new DrawingActivity27Runnable(owner);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        DrawingActivity$27.beginRoundOn(this.activity);
    }
}
