package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Runnable that unlocks help on the game activity; holds the activity strongly while it stays
 * queued.
 */
public final class GameRunnable1 implements Runnable {
    private final GameActivity activity;

    private GameRunnable1(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable1(gameActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        GameActivity.dispatchUnlockHelp(this.activity);
    }
}
