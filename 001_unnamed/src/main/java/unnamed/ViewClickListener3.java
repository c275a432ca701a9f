/*
 * Click listener that sends each click, with its view, to animateThenStoreHomeClicked on the
 * StoreFragment given to create.
 */
package unnamed;

import android.view.View;

final class ViewClickListener3 implements View.OnClickListener {
    private final StoreFragment store;

    private ViewClickListener3(StoreFragment store) {
        this.store = store;
    }

    public static View.OnClickListener create(StoreFragment store) {
        return new ViewClickListener3(store);
    }

    @Override
    public void onClick(View v) {
        store.animateThenStoreHomeClicked(v);
    }
}
