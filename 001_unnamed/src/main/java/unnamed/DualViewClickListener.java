/*
 * Click listener that captures an ItemStoreDialog and two views; on each click it passes both
 * stored views plus the clicked view to the dialog's postAfterLayout method.
 */
package unnamed;

import android.view.View;

final class DualViewClickListener implements View.OnClickListener {

    private final ItemStoreDialog owner;
    private final View first;
    private final View second;

    private DualViewClickListener(ItemStoreDialog owner, View first, View second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    /**
     * Each call builds a new listener, so every listener holds its own pair of views.
     */
    public static View.OnClickListener create(ItemStoreDialog instance, View firstView, View secondView) {
        return new DualViewClickListener(instance, firstView, secondView);
    }

    @Override
    public void onClick(View v) {
        owner.postAfterLayout(first, second, v);
    }
}
