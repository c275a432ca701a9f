package unnamed;

/**
 * Runnable that calls setupSlider on the owning HomeFragment.
 */
final class RefreshRunnable2 implements Runnable {

    private final HomeFragment owner;

    private RefreshRunnable2(HomeFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(HomeFragment homeFragment) {
        return new RefreshRunnable2(homeFragment);
    }

    @Override
    public void run() {
        owner.setupSlider();
    }
}
