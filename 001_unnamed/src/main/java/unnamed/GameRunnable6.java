/*
 * Runnable that invokes the static GameActivity.dispatchRefreshScore for its captured activity
 * when run. The private constructor leaves create as the only way to build one.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameRunnable6 implements Runnable {
    private final GameActivity activity;

    private GameRunnable6(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable6(gameActivity);
    }

    @Override
    public void run() {
        GameActivity.dispatchRefreshScore(this.activity);
    }
}
