/*
 * Click listener bound to a WinnersAdapter and a fixed index. Each click calls onFirstSlotClick
 * with that index and the clicked view. The index is final and captured at creation, so it never
 * changes after create returns.
 */
package unnamed;

import android.view.View;

final class DrawResultHolderIndexClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2.WinnersAdapter holder;
    private final int index;

    private DrawResultHolderIndexClickListener(DrawCompetitionWinnersFragment2.WinnersAdapter holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2.WinnersAdapter holder, int index) {
        return new DrawResultHolderIndexClickListener(holder, index);
    }

    @Override
    public void onClick(View view) {
        holder.onFirstSlotClick(index, view);
    }

}
