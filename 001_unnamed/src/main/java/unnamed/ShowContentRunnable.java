/*
 * Runnable whose run calls updateNoUserState on the fragment captured when it was created; it is
 * built only through create.
 */
package unnamed;

final class ShowContentRunnable implements Runnable {
    private final AdvanceSearchFragment fragment;

    private ShowContentRunnable(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new ShowContentRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.updateNoUserState();
    }
}
