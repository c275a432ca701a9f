/*
 * Runnable that defers the static GameActivity.dispatchShowBanner call. The activity passed to
 * create is stored as final and supplied as the helper's only argument.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameRunnable2 implements Runnable {
    private final GameActivity activity;

    private GameRunnable2(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable2(gameActivity);
    }

    @Override
    public void run() {
        GameActivity.dispatchShowBanner(this.activity);
    }
}
