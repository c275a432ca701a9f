/*
 * Captures a GameSocketService and, when run, connects it through
 * GameSocketService.connectViaService, so the connection attempt can be scheduled as a Runnable.
 */
package unnamed;

import ir.talbetro.boom.service.gamesocket.GameSocketService;

public final class SocketServiceTask implements Runnable {
    private final GameSocketService service;
    private SocketServiceTask(GameSocketService service) {
        this.service = service;
    }
    @Override
    public void run() {
        GameSocketService.connectViaService(service);
    }
    public static Runnable create(GameSocketService service) {
        return new SocketServiceTask(service);
    }
}
