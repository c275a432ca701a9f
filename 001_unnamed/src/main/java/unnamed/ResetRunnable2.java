/*
 * Runnable whose run calls restartSearch on the fragment captured when it was created; it is built
 * only through create.
 */
package unnamed;

final class ResetRunnable2 implements Runnable {
    private final AdvanceSearchFragment fragment;

    private ResetRunnable2(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new ResetRunnable2(fragment);
    }

    @Override
    public void run() {
        fragment.restartSearch();
    }
}
