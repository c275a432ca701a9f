/*
 * Runnable whose run calls animateNoUserButton on the fragment captured when it was created; it is
 * built only through create.
 */
package unnamed;

final class ShowLoadingRunnable2 implements Runnable {
    private final AdvanceSearchFragment fragment;

    private ShowLoadingRunnable2(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new ShowLoadingRunnable2(fragment);
    }

    @Override
    public void run() {
        fragment.animateNoUserButton();
    }
}
