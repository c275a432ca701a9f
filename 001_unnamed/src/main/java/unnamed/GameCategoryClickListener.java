/*
 * Click listener bound to one Category. On each click it passes the captured GameActivity, that
 * category and the clicked view to the static dispatchCategoryAction.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.ui.activity.GameActivity;
public final class GameCategoryClickListener implements View.OnClickListener {
    private final GameActivity activity;
    /**
     * The category is fixed for each listener, so each category button needs its own instance from
     * create.
     */
    private final Category category;

    private GameCategoryClickListener(GameActivity gameActivity, Category category) {
        this.activity = gameActivity;
        this.category = category;
    }

    public static View.OnClickListener create(GameActivity gameActivity, Category category) {
        return new GameCategoryClickListener(gameActivity, category);
    }

    @Override
    public void onClick(View input) {
        GameActivity.dispatchCategoryAction(this.activity, this.category, input);
    }
}
