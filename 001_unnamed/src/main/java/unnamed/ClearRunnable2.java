/*
 * Wraps a HomeFragment in a Runnable that calls stopRefreshing on it when run, so the call can be
 * posted or delayed.
 */
package unnamed;

final class ClearRunnable2 implements Runnable {

    private final HomeFragment owner;

    private ClearRunnable2(HomeFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(HomeFragment homeFragment) {
        return new ClearRunnable2(homeFragment);
    }

    @Override
    public void run() {
        owner.stopRefreshing();
    }
}
