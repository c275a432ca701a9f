/*
 * Click listener holding one RankingFragment2; each click, with its view, goes to that fragment's
 * onBackClick. Instances are built only through create.
 */
package unnamed;

import android.view.View;
final class ViewClickListener implements View.OnClickListener {
    private final RankingFragment2 owner;

    private ViewClickListener(RankingFragment2 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(RankingFragment2 owner) {
        return new ViewClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onBackClick(view);
    }
}
