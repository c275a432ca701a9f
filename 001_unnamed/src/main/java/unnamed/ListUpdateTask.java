/*
 * Runnable wrapping one deferred call: when run, it passes the stored ListView to the stored
 * ItemStoreDialog's scrollToItem.
 */
package unnamed;

import android.widget.ListView;

final class ListUpdateTask implements Runnable {

    private final ItemStoreDialog create;
    private final ListView listView;

    private ListUpdateTask(ItemStoreDialog create, ListView listView) {
        this.create = create;
        this.listView = listView;
    }

    public static Runnable create(ItemStoreDialog instance, ListView listView) {
        return new ListUpdateTask(instance, listView);
    }

    @Override
    public void run() {
       create.scrollToItem(listView);
    }
}
