/*
 * Runnable that calls the static GameActivity.dispatchHideBanner with its captured activity. Each
 * run repeats the call, since the wrapper keeps no state besides that reference.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameRunnable3 implements Runnable {
    private final GameActivity activity;

    private GameRunnable3(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable3(gameActivity);
    }

    @Override
    public void run() {
        GameActivity.dispatchHideBanner(this.activity);
    }
}
