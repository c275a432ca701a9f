/*
 * Runnable whose run calls showAgeRangeText on the owning fragment captured at creation; it is
 * built only through create.
 */
package unnamed;

final class RefreshRunnable implements Runnable {
    private final AdvanceSearchFragment owner;

    private RefreshRunnable(AdvanceSearchFragment fragment) {
        this.owner = fragment;
    }

    public static Runnable create(AdvanceSearchFragment fragment) {
        return new RefreshRunnable(fragment);
    }

    @Override
    public void run() {
        owner.showAgeRangeText();
    }
}
