/*
 * Runnable whose run calls pulseSearchButton on the fragment captured when it was created; it is
 * built only through create.
 */
package unnamed;

final class PulseRunnable implements Runnable {
    private final AdvanceSearchFragment fragment;

    private PulseRunnable(AdvanceSearchFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new PulseRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.pulseSearchButton();
    }
}
