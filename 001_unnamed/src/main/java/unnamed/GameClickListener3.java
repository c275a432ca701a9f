/*
 * Click listener that routes each click to the static GameActivity.dispatchClickLeft. It supplies
 * the activity fixed at construction together with the View the framework reported.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameClickListener3 implements View.OnClickListener {
    private final GameActivity activity;

    private GameClickListener3(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static View.OnClickListener create(GameActivity gameActivity) {
        return new GameClickListener3(gameActivity);
    }

    @Override
    public void onClick(View input) {
        GameActivity.dispatchClickLeft(this.activity, input);
    }
}
