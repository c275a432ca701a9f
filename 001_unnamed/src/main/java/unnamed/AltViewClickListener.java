/*
 * Forwards each click, with its view, to the given StoreFragment's animateThenStoreOpened. The
 * constructor is private, so create is the only way to build one.
 */
package unnamed;

import android.view.View;

final class AltViewClickListener implements View.OnClickListener {
    private final StoreFragment store;

    private AltViewClickListener(StoreFragment store) {
        this.store = store;
    }

    public static View.OnClickListener create(StoreFragment store) {
        return new AltViewClickListener(store);
    }

    @Override
    public void onClick(View v) {
        store.animateThenStoreOpened(v);
    }
}
