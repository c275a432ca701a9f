/*
 * Close-button listener for ReportDialog that calls dismissWithAnimation with the root view
 * captured at creation, which slides out, and the clicked view, which goes unused.
 */
package unnamed;

import android.view.View;

// lambda
final class ReportCloseClickListener implements View.OnClickListener {
    private final ReportDialog target;

    private final View view;

    private ReportCloseClickListener(ReportDialog reportDialog, View view) {
        this.target = reportDialog;
        this.view = view;
    }

    public static View.OnClickListener create(ReportDialog reportDialog, View view) {
        return new ReportCloseClickListener(reportDialog, view);
    }

    @Override
    public void onClick(View view) {
        this.target.dismissWithAnimation(this.view, view);
    }
}
