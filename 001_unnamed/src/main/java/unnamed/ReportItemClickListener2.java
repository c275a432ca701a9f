/*
 * Listener bound to one adapter row position; each click calls ReportAdapter.onItemSelected with
 * that fixed position, and getView makes a fresh one each time a row is drawn.
 */
package unnamed;

import android.view.View;

// lambda
final class ReportItemClickListener2 implements View.OnClickListener {
    private final ReportDialog.ReportAdapter target;
    private final int position;

    private ReportItemClickListener2(ReportDialog.ReportAdapter reportAdapter, int i) {
        this.target = reportAdapter;
        this.position = i;
    }

    public static View.OnClickListener create(ReportDialog.ReportAdapter reportAdapter, int i) {
        return new ReportItemClickListener2(reportAdapter, i);
    }

    @Override
    public void onClick(View view) {
        this.target.onItemSelected(this.position, view);
    }
}
