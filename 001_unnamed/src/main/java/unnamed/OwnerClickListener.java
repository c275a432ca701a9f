/*
 * Sends each click, with its view, to showHelpDialog on the StoreFragment given to create. The
 * listener holds nothing else.
 */
package unnamed;

import android.view.View;

final class OwnerClickListener implements View.OnClickListener {
    private final StoreFragment store;

    private OwnerClickListener(StoreFragment store) {
        this.store = store;
    }

    public static View.OnClickListener create(StoreFragment store) {
        return new OwnerClickListener(store);
    }

    @Override
    public void onClick(View v) {
        store.showHelpDialog(v);
    }
}
