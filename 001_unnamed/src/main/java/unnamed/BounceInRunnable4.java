/*
 * Runnable bound to one ReportDialog whose run calls showWithAnimation; ReportDialog posts it on
 * its root view once the view is built.
 */
package unnamed;

// lambda
final class BounceInRunnable4 implements Runnable {
    private final ReportDialog target;

    private BounceInRunnable4(ReportDialog reportDialog) {
        this.target = reportDialog;
    }

    public static Runnable create(ReportDialog reportDialog) {
        return new BounceInRunnable4(reportDialog);
    }

    @Override
    public void run() {
        this.target.showWithAnimation();
    }
}
