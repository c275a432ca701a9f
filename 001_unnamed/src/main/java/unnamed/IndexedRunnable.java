/*
 * Captures a ListFragment and an int index when created, and on run passes both to
 * ListFragment.access$4400, so a per-index action can run later as a plain Runnable.
 */
package unnamed;

final class IndexedRunnable implements Runnable {
    private final ListFragment owner;

    private final int index;

    private IndexedRunnable(ListFragment owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public static Runnable create(ListFragment owner, int index) {
        return new IndexedRunnable(owner, index);
    }

    @Override
    public void run() {
        ListFragment.access$4400(this.owner, this.index);
    }
}
