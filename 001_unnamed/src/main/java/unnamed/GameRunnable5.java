/*
 * Runnable that wraps the static GameActivity.dispatchUpdateBrush. Run supplies the activity fixed
 * at construction, so the task is tied to one activity instance.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameRunnable5 implements Runnable {
    private final GameActivity activity;

    private GameRunnable5(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static Runnable create(GameActivity gameActivity) {
        return new GameRunnable5(gameActivity);
    }

    @Override
    public void run() {
        GameActivity.dispatchUpdateBrush(this.activity);
    }
}
