package unnamed;

import ir.talbetro.boom.ui.activity.GameCountdownListener;
/**
 * Runnable bound to one GameCountdownListener instance; run forwards it to
 * GameCountdownListener.runShowConnectingMessage, and the owner cannot change after construction.
 */
public final class GameActivityThirtyFiveCRunnable implements Runnable {
    private final GameCountdownListener owner;

    private GameActivityThirtyFiveCRunnable(GameCountdownListener owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameCountdownListener owner) {
        return new GameActivityThirtyFiveCRunnable(owner);
    }

    @Override
    public void run() {
        GameCountdownListener.runShowConnectingMessage(this.owner);
    }
}
