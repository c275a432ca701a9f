package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
/**
 * Runnable bound to one GameActivity instance; each run calls GameActivity.dispatchOpponentLost
 * with that owner, fixed at construction.
 */
public final class GameActivityFortyRunnable implements Runnable {
    private final GameActivity owner;

    private GameActivityFortyRunnable(GameActivity owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity owner) {
        return new GameActivityFortyRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity.dispatchOpponentLost(this.owner);
    }
}
