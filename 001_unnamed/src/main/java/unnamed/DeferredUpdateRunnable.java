/*
 * Runnable that calls slideInTopLayout on the captured fragment. The show flag is fixed when the
 * runnable is created, so the direction is decided then and not when it runs.
 */
package unnamed;

final class DeferredUpdateRunnable implements Runnable {
    private final AdvanceSearchFragment fragment;
    private final boolean show;

    private DeferredUpdateRunnable(AdvanceSearchFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    public static Runnable create(AdvanceSearchFragment fragment, boolean show) {
        return new DeferredUpdateRunnable(fragment, show);
    }

    @Override
    public void run() {
        fragment.slideInTopLayout(show);
    }
}
