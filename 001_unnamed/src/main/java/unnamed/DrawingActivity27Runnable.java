/*
 * Adapts a DrawingActivity27Listener to Runnable. Each run passes the captured listener to the
 * static runShowDescription helper, so the call waits until whatever holds the task executes it.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity27Listener;
public final class DrawingActivity27Runnable implements Runnable {
    private final DrawingActivity27Listener activity;

    private DrawingActivity27Runnable(DrawingActivity27Listener owner) {
        this.activity = owner;
    }

    public static Runnable create(DrawingActivity27Listener owner) {
        return new DrawingActivity27Runnable(owner);
    }

    @Override
    public void run() {
        DrawingActivity27Listener.runShowDescription(this.activity);
    }
}
