/*
 * Click listener bound to one SearchUserActivity and one Category; each click forwards that
 * category and the clicked view to onCategoryClick.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.Category;
import ir.talbetro.boom.ui.activity.SearchUserActivity;
public final class SearchUserCategoryClickListener implements View.OnClickListener {

  private final SearchUserActivity activity;

  private final Category category;

  private SearchUserCategoryClickListener(SearchUserActivity activity, Category category) {
    this.activity = activity;
    this.category = category;
  }

  public static View.OnClickListener create(SearchUserActivity activity, Category category) {
    return new SearchUserCategoryClickListener(activity, category);
  }

  @Override
  public void onClick(View view) {
    // The category comes from create, not from the view, so making one listener per category lets
    // a single activity method tell the clicks apart.
    activity.onCategoryClick(category, view);
  }
}
