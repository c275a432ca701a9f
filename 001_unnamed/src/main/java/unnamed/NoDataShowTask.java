package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.NoDataPage;

/**
 * Runnable that forwards to NoDataPage.dispatchStartPulse for a page and view, for posting to a
 * handler.
 */
public final class NoDataShowTask implements Runnable {
    private final NoDataPage page;
    private final View view;

    private NoDataShowTask(NoDataPage noDataPage, View view) {
        this.page = noDataPage;
        this.view = view;
    }

    public static Runnable create(NoDataPage noDataPage, View view) {
        return new NoDataShowTask(noDataPage, view);
    }

    public void run() {
        NoDataPage.dispatchStartPulse(this.page, this.view);
    }
}
