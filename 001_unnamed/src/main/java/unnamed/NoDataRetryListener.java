/*
 * A click listener created through the static factory; it forwards each click, with the clicked
 * view, to NoDataPage.dispatchButtonClick for the page it holds.
 */
package unnamed;

import android.view.View;

import ir.talbetro.boom.ui.customui.NoDataPage;

public final class NoDataRetryListener implements View.OnClickListener {
    private final NoDataPage page;

    private NoDataRetryListener(NoDataPage noDataPage) {
        this.page = noDataPage;
    }

    public static View.OnClickListener create(NoDataPage noDataPage) {
        return new NoDataRetryListener(noDataPage);
    }

    public void onClick(View view) {
        NoDataPage.dispatchButtonClick(this.page, view);
    }
}
