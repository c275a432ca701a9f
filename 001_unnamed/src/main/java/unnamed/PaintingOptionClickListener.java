/*
 * Click listener tied to one DrawCompetitionSelectDialog that forwards each click, with the
 * clicked view, to onPaintingClicked, which reports the painting choice and then calls b().
 */
package unnamed;

import android.view.View;

// lambda
final class PaintingOptionClickListener implements View.OnClickListener {
    private final DrawCompetitionSelectDialog target;

    private PaintingOptionClickListener(DrawCompetitionSelectDialog drawCompetitionSelectDialog) {
        this.target = drawCompetitionSelectDialog;
    }

    public static View.OnClickListener create(DrawCompetitionSelectDialog drawCompetitionSelectDialog) {
        return new PaintingOptionClickListener(drawCompetitionSelectDialog);
    }

    @Override
    public void onClick(View view) {
        this.target.onPaintingClicked(view);
    }
}
