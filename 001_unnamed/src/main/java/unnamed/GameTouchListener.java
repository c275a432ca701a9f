/*
 * Touch listener that forwards the view and event, with the captured activity, to the static
 * GameActivity.dispatchTouch. It returns that helper's boolean, which the framework reads as
 * whether the touch was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameTouchListener implements View.OnTouchListener {
    private final GameActivity activity;

    private GameTouchListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static View.OnTouchListener create(GameActivity gameActivity) {
        return new GameTouchListener(gameActivity);
    }

    @Override
    public boolean onTouch(View input, MotionEvent input2) {
        return GameActivity.dispatchTouch(this.activity, input, input2);
    }
}
