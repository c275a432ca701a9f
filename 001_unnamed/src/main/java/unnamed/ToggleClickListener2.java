/*
 * Click listener holding one RankingFragment2; each click, with its view, goes to that fragment's
 * onCategoryClick. Instances are built only through create.
 */
package unnamed;

import android.view.View;
final class ToggleClickListener2 implements View.OnClickListener {
    private final RankingFragment2 owner;

    private ToggleClickListener2(RankingFragment2 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(RankingFragment2 owner) {
        return new ToggleClickListener2(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onCategoryClick(view);
    }
}
