/*
 * Implements GameActivity.ActionCallback. When onComplete fires, it passes the captured
 * GameActivity to the static dispatchSyncState helper and adds no logic of its own.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameCallback implements GameActivity.ActionCallback {
    private final GameActivity activity;

    private GameCallback(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static GameActivity.ActionCallback create(GameActivity gameActivity) {
        return new GameCallback(gameActivity);
    }

    @Override
    public void onComplete() {
        GameActivity.dispatchSyncState(this.activity);
    }
}
