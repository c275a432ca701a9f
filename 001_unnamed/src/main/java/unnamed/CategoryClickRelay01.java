/*
 * Click listener bound to one Category. Every click forwards the captured activity, that category
 * and the clicked view to GameActivity.dispatchCategoryClick, so a single handler can serve many
 * category views.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.ui.activity.GameActivity;
public final class CategoryClickRelay01 implements View.OnClickListener {
  private final GameActivity activity;

  private final Category category;

  private CategoryClickRelay01(GameActivity activity, Category category) {
    this.activity = activity;
    this.category = category;
  }

  public static View.OnClickListener create(GameActivity activity, Category category) {
    return new CategoryClickRelay01(activity, category);
  }

  @Override
  public void onClick(View view) {
    GameActivity.dispatchCategoryClick(activity, category, view);
  }
}
