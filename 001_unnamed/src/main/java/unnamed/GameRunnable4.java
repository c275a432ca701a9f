/*
 * Runnable that hands its captured GameActivity to the static dispatchFinishRound helper when run.
 * Building it through create triggers nothing by itself.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameRunnable4 implements Runnable {
    private final GameActivity activity;

    private GameRunnable4(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable4(gameActivity);
    }

    @Override
    public void run() {
        GameActivity.dispatchFinishRound(this.activity);
    }
}
