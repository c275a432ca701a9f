/*
 * Runnable whose run calls execute on the SearchTask captured when it was created; it is built
 * only through create.
 */
package unnamed;

final class ReleaseRunnable implements Runnable {
    private final AdvanceSearchFragment.SearchTask task;

    private ReleaseRunnable(AdvanceSearchFragment.SearchTask task) {
        this.task = task;
    }

    public static Runnable create(AdvanceSearchFragment.SearchTask task) {
        return new ReleaseRunnable(task);
    }

    @Override
    public void run() {
        task.execute();
    }
}
