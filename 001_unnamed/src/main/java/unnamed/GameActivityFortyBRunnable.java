package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
/**
 * Runnable bound to one GameActivity instance; each run calls
 * GameActivity.dispatchCheckRoundStart with that owner, fixed at construction.
 */
public final class GameActivityFortyBRunnable implements Runnable {
    private final GameActivity owner;

    private GameActivityFortyBRunnable(GameActivity owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity owner) {
        return new GameActivityFortyBRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity.dispatchCheckRoundStart(this.owner);
    }
}
