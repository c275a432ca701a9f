/*
 * Adapts a DrawingActivity to Runnable for deferred execution. Run passes the captured activity to
 * the static DrawingActivity28Listener.runHideDescription helper rather than calling a method on
 * the activity itself.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.DrawingActivity;
import ir.talbetro.boom.ui.activity.DrawingActivity28Listener;
public final class DrawingActivity28Runnable implements Runnable {
    private final DrawingActivity activity;

    private DrawingActivity28Runnable(DrawingActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(DrawingActivity activity) {
        return new DrawingActivity28Runnable(activity);
    }

    @Override
    public void run() {
        DrawingActivity28Listener.runHideDescription(this.activity);
    }
}
