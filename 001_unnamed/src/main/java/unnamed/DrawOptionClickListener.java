/*
 * Click listener tied to one DrawCompetitionSelectDialog that forwards each click, with the
 * clicked view, to onDrawClicked, which reports the draw choice and then calls b().
 */
package unnamed;

import android.view.View;

// lambda
final class DrawOptionClickListener implements View.OnClickListener {
    private final DrawCompetitionSelectDialog target;

    private DrawOptionClickListener(DrawCompetitionSelectDialog drawCompetitionSelectDialog) {
        this.target = drawCompetitionSelectDialog;
    }

    public static View.OnClickListener create(DrawCompetitionSelectDialog drawCompetitionSelectDialog) {
        return new DrawOptionClickListener(drawCompetitionSelectDialog);
    }

    @Override
    public void onClick(View view) {
        this.target.onDrawClicked(view);
    }
}
