/*
 * Runnable whose run calls showTokenDialog on the fragment captured when it was created; it is
 * built only through create.
 */
package unnamed;

final class ClearRunnable implements Runnable {
    private final AdvanceSearchFragment fragment;

    private ClearRunnable(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new ClearRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showTokenDialog();
    }
}
