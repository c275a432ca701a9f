/*
 * Click listener that captures a DrawCompetitionWinnersFragment2 and an int index. Each click
 * calls onForegroundClick(index, view) on that fragment, using the index fixed when create was
 * called.
 */
package unnamed;

import android.view.View;

final class DrawResultItemClickListener implements View.OnClickListener {

    private final DrawCompetitionWinnersFragment2 owner;
    private final int index;

    private DrawResultItemClickListener(DrawCompetitionWinnersFragment2 owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static View.OnClickListener create(DrawCompetitionWinnersFragment2 owner, int index) {
        return new DrawResultItemClickListener(owner, index);
    }

    @Override
    public void onClick(View view) {
        owner.onForegroundClick(index, view);
    }

}
