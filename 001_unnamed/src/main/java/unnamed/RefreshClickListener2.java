/*
 * Click listener holding one RankingFragment2; each click, with its view, goes to that fragment's
 * onRetryClick. Instances are built only through create.
 */
package unnamed;

import android.view.View;
final class RefreshClickListener2 implements View.OnClickListener {
    private final RankingFragment2 owner;

    private RefreshClickListener2(RankingFragment2 owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(RankingFragment2 owner) {
        return new RefreshClickListener2(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onRetryClick(view);
    }
}
