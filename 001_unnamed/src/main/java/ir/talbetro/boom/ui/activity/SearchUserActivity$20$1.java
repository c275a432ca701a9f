/*
 * Fills the category banner as its bounce-in starts. The searching-in text gets the category name
 * and the label gets the category icon. The label's background is tinted with the category colour,
 * and the container is made visible. An exception in any step is printed, and the steps after it
 * are skipped.
 */
package ir.talbetro.boom.ui.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import ir.talbetro.boom.R;
import ir.talbetro.boom.model.db.Category;

import unnamed.AnimatorEndListener;
import unnamed.AppSession;

class SearchUserActivity$20$1 extends AnimatorEndListener {

    final SearchUserActivity$20 owner;

    SearchUserActivity$20$1(SearchUserActivity$20 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        try {
            Category category = AppSession.getInstance().getCategoryById(this.owner.activity.categoryId);
            this.owner.activity.searchingInText.setText(this.owner.activity.getString(R.string.from_category_label, AppSession.getInstance().getCategoryById(this.owner.activity.categoryId).name));
            this.owner.activity.categoryLabel.setText(category.icon);
            // The colour is stored without a leading '#', so one is prepended before
            // Color.parseColor, e.g. "ff8800" becomes "#ff8800". If parsing fails here, the label
            // is hidden instead.
            if (!TextUtils.isEmpty(category.color)) {
                try {
                    SearchUserActivity.tintBackgroundFor(this.owner.activity, this.owner.activity.categoryLabel, Color.parseColor("#" + category.color));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.owner.activity.categoryLabel.setVisibility(View.GONE);
                }
            }

            // This tint runs outside the inner try. A colour that fails to parse jumps to the
            // outer catch, so the container is not made visible.
            if (!TextUtils.isEmpty(category.color)) {
                SearchUserActivity.tintBackgroundFor(this.owner.activity, this.owner.activity.categoryLabel, Color.parseColor("#" + category.color));
            }

            this.owner.activity.categoryNameContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
