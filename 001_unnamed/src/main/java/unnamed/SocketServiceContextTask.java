/*
 * Wraps a Context in a Runnable whose run stops the game socket service through
 * GameSocketService.stopGameSocketService. This lets the stop be scheduled rather than called
 * directly.
 */
package unnamed;

import android.content.Context;

import ir.talbetro.boom.service.gamesocket.GameSocketService;

public final class SocketServiceContextTask implements Runnable {
    private final Context context;
    private SocketServiceContextTask(Context context) {
        this.context = context;
    }
    @Override
    public void run() {
        GameSocketService.stopGameSocketService(context);
    }
    public static Runnable create(Context context) {
        return new SocketServiceContextTask(context);
    }
}
