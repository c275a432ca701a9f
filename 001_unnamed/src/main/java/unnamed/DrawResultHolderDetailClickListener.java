/*
 * Click listener bound to a WinnersAdapter and a fixed index. Each click calls onThirdSlotClick
 * with that index and the clicked view. The index is final and captured at creation, so it never
 * changes after create returns.
 */
package unnamed;

import android.view.View;

final class DrawResultHolderDetailClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2.WinnersAdapter holder;
    private final int index;

    private DrawResultHolderDetailClickListener(DrawCompetitionWinnersFragment2.WinnersAdapter holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2.WinnersAdapter holder, int index) {
        return new DrawResultHolderDetailClickListener(holder, index);
    }

    @Override
    public void onClick(View view) {
        holder.onThirdSlotClick(index, view);
    }

}
