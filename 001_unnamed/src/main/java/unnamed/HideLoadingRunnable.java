/*
 * Runnable whose run calls showHelpDialog on the fragment captured when it was created; it is
 * built only through create.
 */
package unnamed;

final class HideLoadingRunnable implements Runnable {
    private final AdvanceSearchFragment fragment;

    private HideLoadingRunnable(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new HideLoadingRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showHelpDialog();
    }
}
