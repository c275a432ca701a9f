/*
 * Implements CHorizentalScrollView.ScrollLeftListener for GameActivity. Each onScrolledLeft passes
 * the captured activity and the reported int, unchanged and unchecked, to the static
 * dispatchShowLetter helper.
 */
package unnamed;

import ir.talbetro.boom.ui.activity.GameActivity;
import ir.talbetro.boom.ui.customui.CHorizentalScrollView;
public final class GameIntCallback implements CHorizentalScrollView.ScrollLeftListener {
    private final GameActivity activity;

    private GameIntCallback(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public static CHorizentalScrollView.ScrollLeftListener create(GameActivity gameActivity) {
        return new GameIntCallback(gameActivity);
    }

    @Override
    public void onScrolledLeft(int input) {
        GameActivity.dispatchShowLetter(this.activity, input);
    }
}
