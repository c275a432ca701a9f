/*
 * Wraps a DrawingActivity17Callback in a Runnable so the call can be deferred. Each run passes the
 * captured owner to the static runShowActionDialog helper.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity17Callback;
public final class DrawingActivity17Runnable implements Runnable {
    private final DrawingActivity17Callback activity;

    private DrawingActivity17Runnable(DrawingActivity17Callback owner) {
        this.activity = owner;
    }

    public static Runnable create(DrawingActivity17Callback owner) {
        return new DrawingActivity17Runnable(owner);
    }

    @Override
    public void run() {
        DrawingActivity17Callback.runShowActionDialog(this.activity);
    }
}
