package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
/**
 * Runnable bound to one GameActivity instance; each run calls GameActivity.dispatchResumeGame
 * with that owner, fixed at construction.
 */
public final class GameActivityFortyTwoRunnable implements Runnable {
    private final GameActivity owner;

    private GameActivityFortyTwoRunnable(GameActivity owner) {
        this.owner = owner;
    }

    public static Runnable lambdaFactory$(GameActivity owner) {
        return new GameActivityFortyTwoRunnable(owner);
    }

    @Override
    public void run() {
        GameActivity.dispatchResumeGame(this.owner);
    }
}
