package unnamed;

import ir.talbetro.boom.ui.activity.GameCountdownListener;
/**
 * Runnable bound to one GameCountdownListener instance; run forwards it to
 * GameCountdownListener.runBeginRoundTransition, and the owner cannot change after construction.
 */
public final class GameActivityThirtyFiveAltRunnable implements Runnable {
    private final GameCountdownListener owner;

    private GameActivityThirtyFiveAltRunnable(GameCountdownListener owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameCountdownListener owner) {
        return new GameActivityThirtyFiveAltRunnable(owner);
    }

    @Override
    public void run() {
        GameCountdownListener.runBeginRoundTransition(this.owner);
    }
}
