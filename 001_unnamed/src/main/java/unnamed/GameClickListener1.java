/*
 * Click listener that passes the captured GameActivity and the clicked view to the static
 * GameActivity.dispatchEnemyGuessedClick. The activity is supplied explicitly because the helper
 * is static.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameClickListener1 implements View.OnClickListener {
    private final GameActivity activity;

    private GameClickListener1(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static View.OnClickListener create(GameActivity gameActivity) {
        return new GameClickListener1(gameActivity);
    }

    @Override
    public void onClick(View input) {
        GameActivity.dispatchEnemyGuessedClick(this.activity, input);
    }
}
