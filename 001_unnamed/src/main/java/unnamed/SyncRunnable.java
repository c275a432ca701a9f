package unnamed;

/**
 * Runnable that calls runRankViewShake on the owning HomeFragment.
 */
final class SyncRunnable implements Runnable {

    private final HomeFragment owner;

    private SyncRunnable(HomeFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(HomeFragment homeFragment) {
        return new SyncRunnable(homeFragment);
    }

    @Override
    public void run() {
        owner.runRankViewShake();
    }
}
