/*
 * Click listener that hands the captured GameActivity and the clicked view to the static
 * dispatchClickRight. It differs from the other GameActivity click listeners only in which
 * dispatch helper it calls.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameClickListener2 implements View.OnClickListener {
    private final GameActivity activity;

    private GameClickListener2(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static View.OnClickListener create(GameActivity gameActivity) {
        return new GameClickListener2(gameActivity);
    }

    @Override
    public void onClick(View input) {
        GameActivity.dispatchClickRight(this.activity, input);
    }
}
