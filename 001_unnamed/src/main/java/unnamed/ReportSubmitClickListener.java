/*
 * Submit-button listener for ReportDialog that calls submitWithAnimation with the root view
 * captured at creation, which slides out, and the clicked view, which goes unused.
 */
package unnamed;

import android.view.View;

// lambda
final class ReportSubmitClickListener implements View.OnClickListener {
    private final ReportDialog target;

    private final View view;

    private ReportSubmitClickListener(ReportDialog reportDialog, View view) {
        this.target = reportDialog;
        this.view = view;
    }

    public static View.OnClickListener create(ReportDialog reportDialog, View view) {
        return new ReportSubmitClickListener(reportDialog, view);
    }

    @Override
    public void onClick(View view) {
        this.target.submitWithAnimation(this.view, view);
    }
}
