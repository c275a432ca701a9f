/*
 * Close-button listener for DrawCompetitionSelectDialog: each click calls dismissWithAnimation
 * with the view captured at creation first and the clicked view second.
 */
package unnamed;

import android.view.View;

// lambda
final class CompetitionCloseClickListener implements View.OnClickListener {
    private final DrawCompetitionSelectDialog target;

    /**
     * The dialog's root view, given by bindButtons; it is the view slid out, not the clicked
     * button.
     */
    private final View view;

    private CompetitionCloseClickListener(DrawCompetitionSelectDialog drawCompetitionSelectDialog, View view) {
        this.target = drawCompetitionSelectDialog;
        this.view = view;
    }

    public static View.OnClickListener create(DrawCompetitionSelectDialog drawCompetitionSelectDialog, View view) {
        return new CompetitionCloseClickListener(drawCompetitionSelectDialog, view);
    }

    @Override
    public void onClick(View view) {
        this.target.dismissWithAnimation(this.view, view);
    }
}
