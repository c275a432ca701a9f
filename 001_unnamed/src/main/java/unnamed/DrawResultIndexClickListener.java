/*
 * Click listener that captures a DrawCompetitionWinnersFragment2 and an int index. Each click
 * calls onBackgroundClick(index, view) on that fragment, using the index fixed when create was
 * called.
 */
package unnamed;

import android.view.View;

final class DrawResultIndexClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2 owner;
    private final int index;

    private DrawResultIndexClickListener(DrawCompetitionWinnersFragment2 owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2 owner, int index) {
        return new DrawResultIndexClickListener(owner, index);
    }

    @Override
    public void onClick(View view) {
        owner.onBackgroundClick(index, view);
    }

}
