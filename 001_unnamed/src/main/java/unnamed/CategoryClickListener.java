/*
 * Turns a click on a view into a call to RankingAdapter.showCategoryToast, passing the Category
 * fixed at creation and the clicked view. The constructor is private, so instances come only from
 * the static create method.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.model.db.Category;
final class CategoryClickListener implements View.OnClickListener {
    private final RankingFragment2.RankingAdapter adapter;
    private final Category category;

    private CategoryClickListener(RankingFragment2.RankingAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    public static View.OnClickListener create(RankingFragment2.RankingAdapter adapter, Category category) {
        return new CategoryClickListener(adapter, category);
    }

    @Override
    public void onClick(View view) {
        adapter.showCategoryToast(category, view);
    }
}
