/*
 * Runnable that calls startSearch on the captured fragment and keeps a strong reference to that
 * fragment until it is discarded.
 */
package unnamed;

final class DismissRunnable6 implements Runnable {
    private final AdvanceSearchFragment fragment;

    private DismissRunnable6(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new DismissRunnable6(fragment);
    }

    @Override
    public void run() {
        fragment.startSearch();
    }
}
