package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
/**
 * Runnable bound to one GameActivity instance; each run calls GameActivity.dispatchGuessRefresh
 * with that same owner, never a different one.
 */
public final class GameActivityTwentySixRunnable implements Runnable {
    private final GameActivity owner;

    private GameActivityTwentySixRunnable(GameActivity owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity owner) {
        return new GameActivityTwentySixRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity.dispatchGuessRefresh(this.owner);
    }
}
