/*
 * Runnable holding an ItemStoreDialog and one view; when run, it passes that view to the dialog's
 * showWithDelay, so the call can be executed later.
 */
package unnamed;

import android.view.View;

final class ViewPostTask implements Runnable {

    private final ItemStoreDialog owner;
    private final View view;

    private ViewPostTask(ItemStoreDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public static Runnable create(ItemStoreDialog instance, View currentFlingView) {
        return new ViewPostTask(instance, currentFlingView);
    }

    @Override
    public void run() {
       owner.showWithDelay(view);
    }
}
