package unnamed;

import ir.talbetro.boom.ui.activity.GameCountdownListener;
/**
 * Runnable bound to one GameCountdownListener instance; run forwards it to
 * GameCountdownListener.runShowResultScreen, and the owner cannot change after construction.
 */
public final class GameActivityThirtyFiveBRunnable implements Runnable {
    private final GameCountdownListener owner;

    private GameActivityThirtyFiveBRunnable(GameCountdownListener owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameCountdownListener owner) {
        return new GameActivityThirtyFiveBRunnable(owner);
    }

    @Override
    public void run() {
        GameCountdownListener.runShowResultScreen(this.owner);
    }
}
