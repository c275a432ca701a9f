/*
 * Wraps a HomeFragment in a Runnable whose run calls scheduleSliderAdvance on it, so that call can
 * be posted or delayed.
 */
package unnamed;

final class DismissRunnable7 implements Runnable {

    private final HomeFragment owner;

    private DismissRunnable7(HomeFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(HomeFragment homeFragment) {
        return new DismissRunnable7(homeFragment);
    }

    @Override
    public void run() {
        owner.scheduleSliderAdvance();
    }
}
