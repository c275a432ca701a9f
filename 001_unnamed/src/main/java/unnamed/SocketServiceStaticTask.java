/*
 * A single shared Runnable that calls GameSocketService.destroyConnection. It holds no state, so
 * the same instance can be scheduled any number of times.
 */
package unnamed;

import ir.talbetro.boom.service.gamesocket.GameSocketService;

public final class SocketServiceStaticTask implements Runnable {
    private SocketServiceStaticTask() {
        // Singleton.
    }
    @Override
    public void run() {
        GameSocketService.destroyConnection();
    }
    private static final SocketServiceStaticTask instance = new SocketServiceStaticTask();
    public static Runnable getInstance() {
        return instance;
    }
}
