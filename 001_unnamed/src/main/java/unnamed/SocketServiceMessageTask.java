/*
 * Captures a GameSocketService and a message, both fixed at creation. When run later, the text is
 * sent through GameSocketService.sendTextViaService.
 */
package unnamed;

import ir.talbetro.boom.service.gamesocket.GameSocketService;

public final class SocketServiceMessageTask implements Runnable {
    private final GameSocketService service;
    private final String message;
    private SocketServiceMessageTask(GameSocketService service, String message) {
        this.service = service;
        this.message = message;
    }
    @Override
    public void run() {
        GameSocketService.sendTextViaService(service, message);
    }
    public static Runnable create(GameSocketService service, String message) {
        return new SocketServiceMessageTask(service, message);
    }
}
